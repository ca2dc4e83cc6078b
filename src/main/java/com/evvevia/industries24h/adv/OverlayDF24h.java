/*
 * Shows one ad overlay as a dialog, picking the overlay from the service data by the id stored in
 * its arguments. Once the dialog exists, a layout listener sizes the image to a square that is a
 * fraction of the display width and fits the window around it. The cancel button only closes the
 * dialog; the OK button and the image share a listener that opens the app market page when the
 * action is APP, then closes. On dismiss, a host activity that implements the listener interface
 * gets the ad id, except between a state save and the next resume.
 */
package com.evvevia.industries24h.adv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.dialogs.BaseDialogFragment24h;

import it.zenvetra.datamodel24h.Actions;
import it.zenvetra.datamodel24h.AdvOverlay;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

public class OverlayDF24h extends BaseDialogFragment24h {

    private static final String ARG_ADV_ID = "ARG_ADV_ID";

    /**
     * Set only in onAttach when the host activity implements the interface; while null, dismisses
     * are not reported.
     */
    private OnOverlayDialogListener mListener;
    private AdvOverlay advOverlay;
    private int advId;
    /**
     * True from onSaveInstanceState until the next onResume; while true, onDismiss skips the
     * listener, so a dismiss during that window is not reported as the user's.
     */
    boolean rotationChanged;

    /**
     * The ad id goes in the arguments, so a dialog the system recreates shows the same overlay.
     */
    public static OverlayDF24h newInstance(int advId) {
        OverlayDF24h fragment = new OverlayDF24h();
        Bundle args = new Bundle();
        args.putInt(ARG_ADV_ID, advId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View buildDialogBodyWithView() {

        advId = getArguments().getInt(ARG_ADV_ID);
        // The overlay is read from the current service data on each body build, not from the
        // arguments, so a recreated dialog sees the current data for the same id.
        advOverlay = getService().getData().getAdvOverlays().getAdvOverlay().get(advId);

        // Without an overlay the dialog closes with no body.
        if (advOverlay == null) {
            dismiss();
            return null;
        }

        LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view =  linf.inflate(R.layout.view_overlay,null, false);
        final ImageView imgOverlay = (ImageView) view.findViewById(R.id.img_overlay);

        // Resize once the dialog is laid out; keep listening until the dialog exists.
        ViewTreeObserver vto = imgOverlay.getViewTreeObserver();
        // The listener runs on every layout pass; it stays registered while setDialogDimensions
        // returns false (no dialog yet) and removes itself after the first successful sizing, so
        // later layouts do not resize again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                boolean ok = setDialogDimensions(imgOverlay);
                if(ok) {
                    imgOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // A tablet uses the tablet URL when it is non-null and non-empty, otherwise the phone URL
        // under the same test, otherwise an empty string; a tablet with an empty tablet URL and a
        // set phone URL loads the phone URL.
        String imageLink = DisplayUtils.isTablet(getActivity()) && advOverlay.getUrlImageTablet()!=null && !advOverlay.getUrlImageTablet().equalsIgnoreCase("") ? advOverlay.getUrlImageTablet() :
                            advOverlay.getUrlImagePhone()!=null && !advOverlay.getUrlImagePhone().equalsIgnoreCase("") ? advOverlay.getUrlImagePhone() : "";
        if(imageLink.equalsIgnoreCase("")) {
            dismiss();
        }
        Glide.with(getActivity())
                .load(imageLink)
                .centerCrop()
                .placeholder(DisplayUtils.defaultImage(getContext()))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imgOverlay);


        // The left button label comes from the overlay params; it closes without launching
        // anything, so the listener still gets the id.
        setActionLeft(true, advOverlay.getParams().getButtonCancel(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // The image and the right button share one listener, so tapping either does the same
        // thing.
        imgOverlay.setOnClickListener(actionClickListener);

        setActionRight(true, advOverlay.getParams().getButtonOk(), actionClickListener);

        return view;
    }

    /**
     * Returns true only once getDialog() is non-null. A smaller factor gives a bigger image: on a
     * 1080 px wide phone in portrait the factor is 1.5, so the image is 720 x 720.
     */
    private boolean setDialogDimensions(ImageView imgOverlay) {
        boolean ok = false;
        if (getDialog() != null) {
            double factor;
            switch (DisplayUtils.getConfiguration(getActivity())) {
                case TABLET_PORTRAIT: {
                    factor = 2d;
                    break;
                }
                case SMARTPHONE_LANDSCAPE: {
                    factor = 2d;
                    break;
                }
                case SMARTPHONE_PORTRAIT: {
                    factor = 1.5d;
                    break;
                }
                case TABLET_LANDSCAPE: {
                    factor = 3d;
                    break;
                }
                default : {
                    factor = 2d;
                    break;
                }
            }

            // The same value sets both width and height, so the image is always square.
            double heightToOccupy = DisplayUtils.getDisplayWidth(getActivity())/factor;
            imgOverlay.getLayoutParams().width = (int) heightToOccupy;
            imgOverlay.getLayoutParams().height = (int) heightToOccupy;
            imgOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgOverlay.requestLayout();

            // Copying the current window attributes means only the width and height change.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getDialog().getWindow().getAttributes());
            int paddingRight = getDialog().findViewById(R.id.dialog_base_container).getPaddingRight();
            int paddingLeft = getDialog().findViewById(R.id.dialog_base_container).getPaddingLeft();
            // The window width is the image side plus the container's left and right padding plus
            // margin_overlay; for 720 with 24 px padding each side and a 32 px margin, it is 800.
            params.width = (int) heightToOccupy + paddingLeft + paddingRight + (int) getActivity().getResources().getDimension(R.dimen.margin_overlay);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            getDialog().getWindow().setAttributes(params);
            ok = true;
        }
        return ok;
    }


    public void onSaveInstanceState(Bundle savedInstanceState) {
        rotationChanged = true;
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Back in front after the state was saved (the app was in the background), a dismiss is the
     * user's again.
     */
    @Override
    public void onResume() {
        super.onResume();
        rotationChanged = false;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mListener != null && !rotationChanged) {
            mListener.onDismiss(advId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            if (activity instanceof OnOverlayDialogListener) {
                mListener = (OnOverlayDialogListener) getMainActivity();
            }
        }
    }

    public interface OnOverlayDialogListener {
        public void onDismiss(int advId);
    }

    /**
     * Reads advOverlay at click time, which buildDialogBodyWithView sets; any action other than
     * APP only closes the dialog.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (advOverlay.getAction() == Actions.APP) {
                EvveviaUtils.launchAppMarket(getActivity(), advOverlay.getParams().getAndroidPackage());
            }
            dismiss();
        }
    };

}
