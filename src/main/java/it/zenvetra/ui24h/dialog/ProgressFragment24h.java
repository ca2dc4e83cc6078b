/*
 * Shows a progress dialog and tracks the most recent one in a static field. startLoading shows a
 * new instance and records it. startTimingLoading first dismisses any tracked dialog, then shows a
 * non-cancelable one that a CountDownTimer closes after the duration, 5000 ms by default.
 * dismissDialog dismisses the tracked dialog, cancels its timer and clears the field, then also
 * dismisses any fragment under the shared tag in the given manager. The bar is tinted with the top
 * action bar color when the app data is loaded.
 */
package it.zenvetra.ui24h.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.smartisutilities.EvveviaUtils;

/**
 * Dialog di caricamento con progress bar, eventualmente chiuso in automatico dopo una durata.
 * @see #onCreateDialog(Bundle)
 * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
 */
public class ProgressFragment24h extends DialogFragment {
    /**
     * Holds the latest instance from startLoading; a new call overwrites it without closing the
     * previous dialog.
     */
    private static ProgressFragment24h progressFragment24h;

    private DismissListener dismissListener;
    private CountDownTimer countDownTimer;

    private static final String TAG = "ProgressFragment24h";
    private static final long DEFAULT_DURATION = 5000;

    public static synchronized void startTimingLoading(final FragmentManager fragmentManager) {
        startTimingLoading(fragmentManager, DEFAULT_DURATION);
    }

    public static synchronized void startTimingLoading(final FragmentManager fragmentManager, long duration) {
        dismissDialog(fragmentManager);
        startLoading(fragmentManager);
        // Set right after show, so neither back nor an outside touch can close a timed dialog
        // before the timer does.
        ProgressFragment24h.progressFragment24h.setCancelable(false);

        // Interval and duration are equal and onTick is empty, so only onFinish acts, once, after
        // duration milliseconds.
        ProgressFragment24h.progressFragment24h.countDownTimer = new CountDownTimer(duration, duration) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    // Dismisses whatever dialog is tracked when the timer ends; an exception is
                    // only printed, so the timer cannot crash the app.
                    dismissDialog(fragmentManager);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        ProgressFragment24h.progressFragment24h.countDownTimer.start();
    }

    public static ProgressFragment24h startLoading(FragmentManager fragmentManager) {
        ProgressFragment24h progressFragment24h = new ProgressFragment24h();

        progressFragment24h.show(fragmentManager, TAG);

        ProgressFragment24h.progressFragment24h = progressFragment24h;
        return progressFragment24h;

    }

    public ProgressFragment24h() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Two separate steps, each with its own try: the tracked instance and its timer, then a lookup
     * by tag. Only the lookup decides the result: true if a fragment with the tag was found, false
     * if none was found or an exception occurred.
     */
    public static boolean dismissDialog(FragmentManager fragmentManager) {
        try {
            if (ProgressFragment24h.progressFragment24h != null) {
                progressFragment24h.dismissAllowingStateLoss();
                if (ProgressFragment24h.progressFragment24h.countDownTimer != null) {
                    ProgressFragment24h.progressFragment24h.countDownTimer.cancel();
                }
                ProgressFragment24h.progressFragment24h = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            ProgressFragment24h progressFragment = (ProgressFragment24h) fragmentManager.findFragmentByTag(TAG);
            if (progressFragment != null) {
                progressFragment.dismissAllowingStateLoss();
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_progress, container, false);

        // The color is applied only when data and structure exist; otherwise the bar keeps its
        // layout color.
        if(MainApplication.getService().getData()!=null && MainApplication.getService().getData().getStructure()!=null) {
            int color = MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor();
            EvveviaUtils.colorProgress((ProgressBar) view.findViewById(R.id.progressBar), color);
        }

        return view;
    }

    // Creo il dialog contenitore
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout set here is not the one used: the view from onCreateView is what the dialog
        // shows.
        dialog.setContentView(R.layout.fragment_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is called on every dismissal, including those from dismissDialog and the
        // timer.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
