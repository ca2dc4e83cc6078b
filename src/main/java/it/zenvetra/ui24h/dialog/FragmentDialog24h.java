/*
 * Builds a dialog with a title, an optional description, an optional embedded child fragment and
 * up to three buttons, whose visibility is chosen by AlertType. newInstance puts title,
 * description and type into the arguments, which onCreate reads back, and keeps the child fragment
 * in a field. The customize and setter methods only store values; onCreateView applies them, so
 * they must be called before the dialog is shown. onCreateView also locks the screen orientation,
 * sizes the window from the display class after the first layout, and calls
 * DialogListener.onLoaded. onDismiss runs the dismiss listener and re-enables rotation on a
 * BaseActivity.
 */
package it.zenvetra.ui24h.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.ui24h.FormFrag;

import java.util.ArrayList;

/**
 * Fragment in versione dialog.
 * Il container del contenuto del dialog e' un linear layout. Ogni componente presente all'interno di quest'ultimo dovra' avere altezza wrap_content.
 * In questo modo la dimensione del dialog verra' calcolata automaticamente a seconda della grandezza degli oggeti in esso contenuti.
 * Quando un componente utilizza il weight, al suo interno presenterà una view di dimensione fissa, per evitare comportamne
 * @see #onCreateDialog(Bundle)
 * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
 */
public class FragmentDialog24h extends DialogFragment {
    /**
     * Argument keys; the alert type is stored by its enum name so that AlertType.valueOf in
     * onCreate can rebuild it.
     */
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_DESCRIPTION = "arg_description";
    private static final String ARG_ALERT_TYPE = "arg_alert_type";
    /**
     * Tag of the child fragment, used to find it again after re-creation, because mFragment lives
     * only in a field and not in the arguments.
     */
    private static final String TAG_FRAGMENT = "tag_fragment";
    private LinearLayout mDialogContainer;
    private Fragment mFragment;
    private String mTitle;
    /**
     * ONE_BUTTON shows only the center button, TWO_BUTTON shows left and right, and NO_BUTTON also
     * hides the whole button container.
     */
    public enum AlertType {
        ONE_BUTTON,
        TWO_BUTTON,
        NO_BUTTON
    }
    public interface DialogListener {

        /**
         * Quando il dialog ha finito di costruirsi
         */
        void onLoaded();
    }
    private DialogListener mListener;
    private String mDescription;
    /**
     * View inserita nel dialog
     */
    private View mView;
    /**
     * Button posizionati nella parte estrema destra e sinistra del fragment
     */
    private Button mButtonLeft, mButtonRight;
    /**
     * Button posizionato al centro del fragment
     */
    private Button mButtonCenter;

    /**
     * Static, so all instances share it; onCreateDialog overwrites the 45 with the radius_overlay
     * dimension before onCreateView reads it.
     */
    private static int RADIUS_DIALOG = 45;

    /***
     * Definisce il layout dei button
     * @see AlertType
     */
    private AlertType mAlertType;

    /**
     * Action listener referrenti agli OnClick dei button
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        // The default click action only dismisses; a customize call replaces this listener
        // entirely, so a custom action has to dismiss the dialog itself if it should close.
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Action listener referrente al button centrale del dialog
     */
    private View.OnClickListener centerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Action listener al dismiss del dialog
     */
    private View.OnClickListener onDismissListener = new View.OnClickListener() {
        // No-op by default because onDismiss calls it without a null check, so it must stay
        // non-null.
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Colori di background dei rispettivi button
     */
    private Integer mButtonLeftColor,mButtonRightColor,mButtonCenterColor;

    /**
     * Drawable di background dei rispettivi button
     */
    private Drawable mButtonLeftDrawable,mButtonRightDrawable,mButtonCenterDrawable;

    /**
     * Icon dialog
     */
    private Drawable mIcon;

    /**
     * Testi dei rispettivi button
     */
    private String mTextButtonLeft,mTextButtonRight,mTextButtonCenter;

    /**
     * Il dialog è stato chiuso con un'azione durante la propria esecuzione, oppure cliccando fuori
     */
    private boolean dismissedByAction;

    /**
     * View Dialog
     *
     * @param title
     * @param description
     * @param fragment
     * @param alertType
     */
    public static FragmentDialog24h newInstance(String title, String description, Fragment fragment, AlertType alertType) {
        // A null alertType leaves the key out of the arguments, so mAlertType stays null and the
        // buttons keep their layout visibility.
        FragmentDialog24h myFragment = new FragmentDialog24h();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        if (alertType != null) {
            args.putString(ARG_ALERT_TYPE, alertType.name());
        }
        myFragment.setArguments(args);
        myFragment.mFragment = fragment;
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mDescription = getArguments().getString(ARG_DESCRIPTION);
            // The check avoids AlertType.valueOf(null), which would throw.
            if (getArguments().getString(ARG_ALERT_TYPE) != null) {
                mAlertType = AlertType.valueOf(getArguments().getString(ARG_ALERT_TYPE));
            }
        }
    }

    /**
     * Shows under an empty tag, so the dialog cannot be found again with findFragmentByTag.
     */
    public void show(FragmentManager fm) {
        show(fm, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ui_dialog, container, false);

        // Paired with allowOrientation(true) in onDismiss, so rotation stays locked while the
        // dialog is open.
        DisplayUtils.lockOrientation(getActivity());
        // After re-creation the field is null on the new instance, and the restored child is found
        // by its tag instead.
        if (savedInstanceState != null) {
            mFragment=getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }

        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.dialog_description);
        ImageView iconView = (ImageView)view.findViewById(R.id.dialog_title_ico);

        LinearLayout layoutButton = (LinearLayout) view.findViewById(R.id.dialog_button_container);
        RelativeLayout layoutContent = (RelativeLayout) view.findViewById(R.id.dialog_view_content);

        final FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.dialog_frame_content);

        RelativeLayout layoutActionbar = (RelativeLayout)view.findViewById(R.id.dialog_action_bar_background);

        mButtonLeft = (Button) view.findViewById(R.id.dialog_bt_left);
        mButtonRight = (Button) view.findViewById(R.id.dialog_bt_right);
        mButtonCenter = (Button) view.findViewById(R.id.dialog_bt_center);
        mDialogContainer = (LinearLayout) view.findViewById(R.id.dialog_container);

        if (mFragment != null) {
            frameLayout.setVisibility(View.VISIBLE);
            // The child is added only on first creation; on restore the child fragment manager has
            // already re-added it, and a second add would duplicate it.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction().add(R.id.dialog_frame_content, mFragment,TAG_FRAGMENT)
                        .commit();
            }
        }
        else {
            frameLayout.setVisibility(View.GONE);
        }

        if(mView!=null) {
            layoutContent.setVisibility(View.VISIBLE);
            layoutContent.addView(mView);
            float scale = getResources().getDisplayMetrics().density;

            // Each margin is getDimension(medium) times density plus 0.5, truncated; for example
            // 16 at density 2.0 gives (int) 32.5 = 32.
            LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) descriptionTextView.getLayoutParams();
            // pixel = (int) (dp * scale + 0.5f);
            descriptionParams.setMargins((int)(getResources().getDimension(R.dimen.medium)*scale + 0.5f), (int)(getResources().getDimension(R.dimen.medium)*scale + 0.5f), (int)(getResources().getDimension(R.dimen.medium)*scale + 0.5f), (int)(getResources().getDimension(R.dimen.medium)*scale + 0.5f));
        }
        else {
            layoutContent.setVisibility(View.GONE);
        }
        // mAlertType is only set when newInstance received a non-null type; without one the
        // buttons stay as the layout has them.
        if (mAlertType != null) switch (mAlertType) {
            case ONE_BUTTON:
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setVisibility(View.GONE);
                mButtonCenter.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                mButtonRight.setVisibility(View.VISIBLE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonCenter.setVisibility(View.GONE);
                break;
            case NO_BUTTON:
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setVisibility(View.GONE);
                mButtonCenter.setVisibility(View.GONE);
                layoutButton.setVisibility(View.GONE);
                break;
        }

        // Texts, colors and drawables are applied only when set; a drawable is applied after a
        // color, so if both overloads were called for one button the drawable replaces the color.
        if (mTextButtonLeft != null) {
            mButtonLeft.setText(mTextButtonLeft);
        }
        if (mTextButtonRight != null) {
            mButtonRight.setText(mTextButtonRight);
        }
        if (mTextButtonCenter != null) {
            mButtonCenter.setText(mTextButtonCenter);
        }
        if (mButtonLeftColor != null) {
            mButtonLeft.setBackgroundColor(mButtonLeftColor);
        }
        if (mButtonRightColor != null) {
            mButtonRight.setBackgroundColor(mButtonRightColor);
        }
        if (mButtonCenterColor != null) {
            mButtonCenter.setBackgroundColor(mButtonCenterColor);
        }
        if (mButtonLeftDrawable != null) {
            mButtonLeft.setBackground(mButtonLeftDrawable);
        }
        if (mButtonRightDrawable != null) {
            mButtonRight.setBackground(mButtonRightDrawable);
        }
        if (mButtonCenterDrawable != null) {
            mButtonCenter.setBackground(mButtonCenterDrawable);
        }
        if(mIcon!=null) {
            iconView.setImageDrawable(mIcon);
        }
        // The title is always set, even when null, while a null description hides its view.
        title.setText(mTitle);
        if (mDescription != null) {
            descriptionTextView.setText(mDescription);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        // Listeners are bound here, so a customize call made after onCreateView changes the field
        // but not the already bound button.
        mButtonLeft.setOnClickListener(leftClickListener);
        mButtonRight.setOnClickListener(rightClickListener);
        mButtonCenter.setOnClickListener(centerClickListener);

        // Requires the service data and its structure to be loaded, since the chain is not
        // null-checked here.
        GrafixProperties grafixProperties = MainApplication.getService().getData().getStructure().getGrafixProperties();
        DisplayUtils.setViewLayout(mDialogContainer, RADIUS_DIALOG, grafixProperties.getDialogBodyBackgroundColor());
        // The radius is given for the first four entries and zero for the last four.
        DisplayUtils.setViewLayout(layoutActionbar, new float[]{RADIUS_DIALOG, RADIUS_DIALOG, RADIUS_DIALOG, RADIUS_DIALOG, 0, 0, 0, 0}, grafixProperties.getDialogActionBarColor());

        title.setTextColor(grafixProperties.getDialogActionBarTextColor());
        final int displayWidth = DisplayUtils.getDisplayWidth(getActivity()), displayHeight = DisplayUtils.getDisplayHeight(getActivity());
        final int heightMargin;
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());

        // heightMargin is the part of the display height the dialog must leave free; for a
        // portrait phone 2000 px tall it is 2000 - 1300 = 700, and a 1080 px width gives lp.width
        // = (int) 830.77 = 830. The default case keeps the copied width and leaves no margin.
        switch (DisplayUtils.getConfiguration(getActivity())) {
            case SMARTPHONE_PORTRAIT:
                heightMargin = (int) (displayHeight - (displayHeight * 0.65));
                lp.width = (int) (displayWidth / 1.3);
                break;
            case SMARTPHONE_LANDSCAPE:
                heightMargin = (int) (displayHeight - (displayHeight * 0.8));
                lp.width = (int) (displayWidth / 1.5);
                break;
            case TABLET_PORTRAIT:
                heightMargin = (int) (displayHeight - (displayHeight * 0.65));
                lp.width = (int) (displayWidth / 1.5);
                break;
            case TABLET_LANDSCAPE:
                heightMargin = (int) (displayHeight - (displayHeight * 0.8));
                lp.width = displayWidth / 2;
                break;
            default:
                heightMargin = 0;
                break;
        }
        // Waits for the container's first measured layout, then sets the window height to the
        // smaller of its height and displayHeight - heightMargin. With the numbers above, a 1500
        // px container is capped at 1300, while a 900 px one keeps 900. The listener removes
        // itself, so this runs only once.
        mDialogContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (mDialogContainer.getHeight() > (displayHeight - heightMargin)) {
                    lp.height = displayHeight - heightMargin;
                } else {
                    lp.height = mDialogContainer.getHeight();
                }
                getDialog().getWindow().setAttributes(lp);
                mDialogContainer.requestLayout();

                mDialogContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The window background is made transparent so the rounded container corners show through.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // onLoaded fires once, after the first layout pass of the whole view, and only if a
        // listener was set beforehand.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mListener != null) {
                            mListener.onLoaded();
                        }
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain dialog with no title bar and a transparent window, and reads the shared
        // corner radius from resources.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ui_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RADIUS_DIALOG = (int) getActivity().getResources().getDimension(R.dimen.radius_overlay);
        return dialog;
    }

    /**
     * Quando il dialog è stato chiuso, senza indicazioni se la chiusura sia dovuto ad un'azione o più semplicemante cliccando fuori
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs whether the dialog was closed by a button, by back or by an outside touch;
        // isDismissedByAction is what tells them apart. The dismiss listener gets a null view.
        super.onDismiss(dialog);
        onDismissListener.onClick(null);
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).allowOrientation(true);
        }
    }

    /**
     * Nome del button a sinistra e action
     *
     * @param textButton
     * @param drawable
     * @param actionClick
     */
    public void customizeButtonLeft(String textButton,Drawable drawable,View.OnClickListener actionClick) {
        // Stores the left button's text, drawable and action, replacing the default dismissing
        // listener; call before the view is created.
        this.mTextButtonLeft = textButton;
        this.leftClickListener = actionClick;
        this.mButtonLeftDrawable=drawable;
    }

    /**
     * Nome del button a destra e action
     *
     * @param textButton
     * @param drawable
     * @param actionClick
     */
    public void customizeButtonRight(String textButton,Drawable drawable,View.OnClickListener actionClick) {
        // Same as the left variant, for the right button shown with TWO_BUTTON.
        this.mTextButtonRight = textButton;
        this.rightClickListener = actionClick;
        this.mButtonRightDrawable=drawable;
    }
    /**
     * Nome del button singolo e action, nell'alertType deve essere in oneButton
     * @param textButton
     * @param actionClick
     */
    public void customizeSingleButton(String textButton,Drawable drawable,View.OnClickListener actionClick) {
        // The center button is visible only with ONE_BUTTON, so these values show only in that
        // mode.
        this.mTextButtonCenter = textButton;
        this.centerClickListener = actionClick;
        this.mButtonCenterDrawable=drawable;
    }

    /**
     * Nome del button a sinistra e action
     * @param textButton
     * @param buttonColor colore del button
     * @param actionClick
     */
    public void customizeButtonLeft(String textButton, int buttonColor, View.OnClickListener actionClick) {
        // The color is boxed into a non-null Integer, which makes onCreateView apply it as the
        // background.
        this.mTextButtonLeft = textButton;
        this.leftClickListener = actionClick;
        this.mButtonLeftColor =buttonColor;
    }

    /**
     * Nome del button a destra e action
     * @param textButton
     * @param buttonColor colore del button
     * @param actionClick
     */
    public void customizeButtonRight(String textButton, int buttonColor, View.OnClickListener actionClick) {
        this.mTextButtonRight = textButton;
        this.rightClickListener = actionClick;
        this.mButtonRightColor =buttonColor;
    }
    /**
     * Nome del button singolo e action, nell'alertType deve essere in oneButton
     * @param textButton
     * @param buttonColor colore del button
     * @param actionClick
     */
    public void customizeSingleButton(String textButton, int buttonColor,View.OnClickListener actionClick) {
        // Color variant for the center button.
        this.mTextButtonCenter = textButton;
        this.centerClickListener = actionClick;
        this.mButtonCenterColor=buttonColor;
    }

    /**
     * Sul dismiss del dialog
     *
     * @param onDismissListener
     */
    public void setOnDismissListener(View.OnClickListener onDismissListener) {
        // Replaces the default no-op; passing null would make onDismiss throw.
        this.onDismissListener = onDismissListener;
    }

    /**
     * With false, back presses and outside touches no longer close the dialog.
     */
    public void setClosable(boolean isClosable) {
        setCancelable(isClosable);
    }

    /**
     * Forwards the values only when the embedded fragment is a FormFrag; otherwise the call does
     * nothing.
     */
    public void setFormValueFields(String formId, ArrayList<FFieldResume> fieldResumes) {
        if(mFragment instanceof FormFrag) {
            ((FormFrag) mFragment).setFormValues(formId, fieldResumes);
        }
    }

    /**
     * The flag is set before dismissing, so code reached from onDismiss already sees
     * isDismissedByAction() as true.
     */
    public void dismissByAction() {
        this.dismissedByAction=true;
        super.dismiss();
    }

    /**
     * Returns the child given to newInstance, or the one found by tag after re-creation.
     */
    public Fragment getLoadedFragment() {
        return mFragment;
    }

    public boolean isDismissedByAction() {
        return dismissedByAction;
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }
}
