/*
 * Runs a dialog that asks for the current password and a new one typed twice, then sends a change
 * request through the base dialog's service. The action button checks the three fields, shows the
 * progress bar and calls changePsw. The outcome comes back later through onPasswordChanged, which
 * hides the bar, reports by toast and closes the dialog only on success. An activity that
 * implements DialogListener is told whenever the dialog closes.
 */
package com.evvevia.industries24h.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevia.industries24h.R;
import com.evvevia.industries24h.dialogs.BaseDialogFragment24h;

import it.zenvetra.smartisutilities.EvveviaUtils;

public class ChangePasswordDF24h extends BaseDialogFragment24h {

    /**
     * The click listener and result callback read these, so buildDialogBodyWithView must have set
     * them before the button is used.
     */
    private EditText etOldPassword, etNewPassword, etNewPassword2;
    private ProgressBar progressBar;

    /**
     * Null when the host activity does not implement DialogListener, or after detach; onDismiss
     * checks for that.
     */
    private DialogListener dialogListener;

    public static ChangePasswordDF24h newInstance() {
        return new ChangePasswordDF24h();
    }

    @Override
    protected View buildDialogBodyWithView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.account_change_password_view, null, false);

        TextView textView = (TextView) view.findViewById(R.id.change_password_current_label);
        textView.setTextColor(getGrafixProperties().getDialogBodyTextColor());
        textView = (TextView) view.findViewById(R.id.change_password_new_password);
        textView.setTextColor(getGrafixProperties().getDialogBodyTextColor());
        textView = (TextView) view.findViewById(R.id.change_password_repeat_new_password);
        textView.setTextColor(getGrafixProperties().getDialogBodyTextColor());

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        etNewPassword2 = (EditText) view.findViewById(R.id.et_repeat_new_password);

        // The right action button is the only trigger for the change request.
        setActionRight(true, getString(R.string.change_psw), changePasswordListener);

        return view;
    }

    View.OnClickListener changePasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes only when all three fields are non-empty and the two new entries are equal.
            // For example, new "abc" with repeat "abd" fails and falls to the error dialog. The
            // old password is not compared with anything here.
            if (!etOldPassword.getText().toString().equals("") && !etNewPassword.getText().toString().equals("") && !etNewPassword2.getText().toString().equals("") && etNewPassword.getText().toString().equals(etNewPassword2.getText().toString())) {
                // With no connection nothing is sent and the progress bar stays hidden.
                if (EvveviaUtils.isConnected(getActivity(), true)) {
                    // Shown before the call; onPasswordChanged hides it again whatever the result.
                    progressBar.setVisibility(View.VISIBLE);
                    getService().changePsw(etOldPassword.getText().toString(), etNewPassword.getText().toString());
                }
            }
            else {
                EvveviaUtils.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.error_check_field));
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a listener only if the host implements the interface; other hosts get no dismiss
        // callback.
        if (activity != null && activity instanceof DialogListener) {
            dialogListener = (DialogListener) activity;
        }
    }

    @Override
    public void onPasswordChanged(boolean result) {
        super.onPasswordChanged(result);
        progressBar.setVisibility(View.INVISIBLE);
        if(result){
            Toast.makeText(getActivity(), getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
            dismiss();
        }
        else{
            // A failed change leaves the dialog open with the fields intact, so the user can
            // correct them and resend.
            Toast.makeText(getActivity(), getString(R.string.change_password_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a dismissal after detach does not call back into a detached activity.
        dialogListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one after a successful change.
        if (dialogListener != null) dialogListener.onDismissChgPasswordDialog();
        super.onDismiss(dialog);
    }

    public interface DialogListener {

        void onDismissChgPasswordDialog();
    }
}
