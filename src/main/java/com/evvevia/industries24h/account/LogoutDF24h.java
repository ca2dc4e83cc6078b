/*
 * Runs a confirmation dialog for logging out and reports the user's choice to the host activity
 * when it closes. The action button marks the logout as confirmed and dismisses. onDismiss then
 * passes that flag to a host that implements DialogListener, so the host decides what to do with
 * it.
 */
package com.evvevia.industries24h.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvevia.industries24h.R;
import com.evvevia.industries24h.dialogs.BaseDialogFragment24h;

public class LogoutDF24h extends BaseDialogFragment24h {

    /**
     * Becomes true only through the action button; any other way of closing, including the session
     * update below, reports false.
     */
    private boolean doLogout = false;

    private DialogListener dialogListener;

    public static LogoutDF24h newInstance() {
        LogoutDF24h logoutDF24h = new LogoutDF24h();
        logoutDF24h.doLogout = false;
        return logoutDF24h;
    }

    @Override
    protected View buildDialogBodyWithView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.account_logout_view, null, false);

        TextView textView = (TextView) view.findViewById(R.id.logout_label);
        textView.setTextColor(getGrafixProperties().getDialogBodyTextColor());

        setActionRight(true, getString(R.string.logout_action_label), logoutListener);

        return view;
    }

    View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Set before dismiss because onDismiss reads the flag when it fires.
            doLogout = true;
            dismiss();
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

    /**
     * Reacts to session updates while the dialog is open: it closes, unconfirmed, once no user is
     * logged in, and stays while one still is.
     */
    @Override
    public void onUserSessionUpdated() {
        super.onUserSessionUpdated();
        if(!getService().isUserLogged()){
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        dialogListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes the confirmation flag; without an attached listener the choice is dropped.
        if (dialogListener != null) dialogListener.onDismissLogoutDialog(doLogout);
        super.onDismiss(dialog);
    }

    public interface DialogListener {

        void onDismissLogoutDialog(boolean logoutConfirmed);
    }
}
