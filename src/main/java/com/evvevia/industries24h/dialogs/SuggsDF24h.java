/*
 * Shows a suggestion form dialog. Its body view holds a required suggestion field and an optional
 * email field. The right-hand send button checks both fields and sends them through the service,
 * and the dialog closes with a thank-you toast once the service reports the suggestion as sent.
 */
package com.evvevia.industries24h.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevia.industries24h.R;

import it.zenvetra.smartisutilities.EvveviaUtils;

public class SuggsDF24h extends BaseDialogFragment24h {

	public static SuggsDF24h newInstance() {
		return new SuggsDF24h();
	}

	EditText suggestionsEdit;
	EditText suggestionsEmail;

	@Override
	protected View buildDialogBodyWithView() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, because the base class adds the returned view to its
		// container.
		View customView = inflater.inflate(R.layout.view_suggestions, null, false);
		((TextView)customView.findViewById(R.id.dialogText)).setTextColor(getGrafixProperties().getDialogBodyTextColor());

		this.suggestionsEdit = (EditText)customView.findViewById(R.id.suggestionsEdit);
		this.suggestionsEmail = (EditText)customView.findViewById(R.id.suggestionsEmail);

		// This runs inside the base onCreateView, after the action buttons exist.
		setActionRight(true,getString(R.string.send), sendSuggestionListener);
		return customView;
	}

	View.OnClickListener sendSuggestionListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {


			// An empty suggestion is rejected. The email may be left empty, but if filled in it
			// must be valid, so "abc" is rejected while "" passes. Both errors show the same
			// message.
			if(SuggsDF24h.this.suggestionsEdit.getText().toString().equals("")){
				EvveviaUtils.showMessageDialog(getActivity(), getString(R.string.error),getString(R.string.label_suggestions_fill));
			} else if (!"".equals(SuggsDF24h.this.suggestionsEmail.getText().toString()) && !EvveviaUtils.isValidEmail(SuggsDF24h.this.suggestionsEmail.getText().toString())) {
				EvveviaUtils.showMessageDialog(getActivity(), getString(R.string.error),getString(R.string.label_suggestions_fill));
			}
			else{
				if (EvveviaUtils.isConnected(getActivity(), true)) {
					// The email is passed first and the suggestion text second. Without a
					// connection nothing is sent and the dialog stays open.
					getService().sendSuggestion(suggestionsEmail.getText().toString(),suggestionsEdit.getText().toString());
				}
			}
		}
	};

	@Override
	public void onSuggestionSent(){
		// The dialog closes only on this confirmation, not when the send is started.
		Toast.makeText(getActivity(), getString(R.string.label_suggestions_thanks), Toast.LENGTH_SHORT).show();
		dismiss();
	}

}
