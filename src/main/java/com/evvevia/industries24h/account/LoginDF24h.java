/*
 * Runs a login dialog that reads a username and password, wraps them in a User and passes it to
 * the base dialog's service for authentication. The action button validates the fields and shows
 * the progress bar. The answer arrives through onUserSessionUpdated, which hides the bar and
 * checks the service's login state to either close the dialog or report a failed login. An
 * activity implementing DialogListener is notified on every dismissal.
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

import it.zenvetra.datamodel24h.User;
import it.zenvetra.smartisutilities.EvveviaUtils;

public class LoginDF24h extends BaseDialogFragment24h {

    private EditText etUsername, etPassword;

    private ProgressBar progressBar;

    /**
     * Set in onAttach only when the host implements DialogListener, and cleared in onDetach.
     */
    private DialogListener dialogListener;

    public static LoginDF24h newInstance() {
        return new LoginDF24h();
    }

    @Override
    protected View buildDialogBodyWithView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.account_login_view, null, false);

        TextView textView = (TextView) view.findViewById(R.id.login_username_label);
        textView.setTextColor(getGrafixProperties().getDialogBodyTextColor());
        textView = (TextView) view.findViewById(R.id.login_password_label);
        textView.setTextColor(getGrafixProperties().getDialogBodyTextColor());

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        etUsername = (EditText) view.findViewById(R.id.login_username);
        etPassword = (EditText) view.findViewById(R.id.login_password);

        setActionRight(true, getString(R.string.login), loginListener);

        return view;
    }

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both fields must be non-empty; if either is empty, the error dialog is shown and
            // nothing is sent.
            if (!etUsername.getText().toString().equals("") && !etPassword.getText().toString().equals("")) {
                if (EvveviaUtils.isConnected(getActivity(), true)) {
                    // The User is built from the raw field text, so leading or trailing spaces are
                    // kept as typed.
                    User user = new User(etUsername.getText().toString(), etPassword.getText().toString());
                    progressBar.setVisibility(View.VISIBLE);
                    getService().authenticate(user);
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
        if (activity != null && activity instanceof DialogListener) {
            dialogListener = (DialogListener) activity;
        }
    }

    @Override
    public void onUserSessionUpdated() {
        super.onUserSessionUpdated();
        // Hidden before the check so it clears on both outcomes.
        progressBar.setVisibility(View.INVISIBLE);
        // The outcome is read from the service state rather than passed in, so any session update
        // while the dialog is open is treated as the login answer.
        if(getService().isUserLogged()){
            dismiss();
        }
        else{
            // On failure the dialog stays open for another attempt.
            Toast.makeText(getActivity(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a later dismissal does not reach the detached activity.
        dialogListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogListener != null) dialogListener.onDismissLoginDialog();
        super.onDismiss(dialog);
    }

    public interface DialogListener {

        void onDismissLoginDialog();
    }
}
