/*
 * Renders a single-line edit text inside a ViewForm, and setValue writes Strings into it.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.datamodel24h.form.layout.ViewForm;
import it.zenvetra.ui24h.EditText24h;

public class FText extends Field {

	private static final long serialVersionUID = -2753368853142049462L;

	private ViewForm view;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);

		EditText24h editText = FieldUtils.getEditText(context, this, 1);
		view = new ViewForm(context, this, editText);
		return view;
	}
	
	/**
	 * Must be called after getView, since the edit text is found through the ViewForm. Values that
	 * are not Strings are ignored.
	 */
	@Override
	public void setValue(Object value) {
		if(value instanceof String) {
			EditText24h editText = view.getActionView(EditText24h.class);
			
			editText.setText((String)value);
		}
	}

}
