/*
 * Builds a themed dialog shell whose body is supplied by subclasses, either as a plain view or as
 * a child fragment. onCreateDialog makes a title-less dialog and reads the corner radius.
 * onCreateView inflates the shell, colours it from the service's GrafixProperties and installs a
 * left button that dismisses by default. It widens the window and then asks the two body hooks for
 * content. Orientation is locked when the view is created; onDismiss unlocks it when the host is a
 * BaseActivity and then calls the optional dismiss listener.
 */
package com.evvevia.industries24h.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.evvevia.industries24h.service.ServiceDialogFragment;

import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;

/**
 * Fragment base per i dialog fragment contenenti come body eventualmente view (XML) oppure fragment
 *
 *
 */
public class BaseDialogFragment24h extends ServiceDialogFragment {

	private TextView dialogActionLeft;
	private TextView dialogActionRight;
	private FrameLayout dialogContainer;

	private View viewToInflate;
	private Fragment fragToInflate;

	private View.OnClickListener mOnDismissListener;

	/**
	 * Static, so one value is shared by every dialog instance; onCreateDialog overwrites the
	 * initial 45 with the radius_overlay dimension before any view uses it.
	 */
	private static int RADIUS_DIALOG = 45;
	private static int RADIUS_DIALOG_LOW_DENSITY = 15;

	protected PagerActivity24h getMainActivity(){
		// The cast throws ClassCastException if the host activity is not a PagerActivity24h.
		return (PagerActivity24h) getActivity();
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragmentdialog_base);
		// DialogFragment creates the dialog before onCreateView runs, so the radius is already set
		// when the shell is coloured. getDialog() in onCreateView depends on the same order.
		this.RADIUS_DIALOG = (int) getActivity().getResources().getDimension(R.dimen.radius_overlay);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragmentdialog_base, container, false);
		DisplayUtils.lockOrientation(getActivity());

        LinearLayout dialogBody = (LinearLayout) v.findViewById(R.id.dialogBody);
		RelativeLayout dialogActionBar = (RelativeLayout) v.findViewById(R.id.dialogActionBar);
		this.dialogContainer = (FrameLayout) v.findViewById(R.id.dialog_container);
		this.dialogActionLeft = (TextView) v.findViewById(R.id.dialogActionLeft);
		this.dialogActionRight = (TextView) v.findViewById(R.id.dialogActionRight);

		DisplayUtils.setViewLayout(dialogBody,RADIUS_DIALOG,getGrafixProperties().getDialogBodyBackgroundColor());

		// The action bar gets an eight-value radius array whose first four entries are the radius
		// and last four are zero, unlike the single radius given to the body.
		DisplayUtils.setViewLayout(dialogActionBar, new float[]{RADIUS_DIALOG,RADIUS_DIALOG,RADIUS_DIALOG,RADIUS_DIALOG, 0,0,0,0},
				getGrafixProperties().getDialogActionBarColor());

		this.dialogActionLeft.setTextColor(getGrafixProperties().getDialogActionBarTextColor());
		this.dialogActionRight.setTextColor(getGrafixProperties().getDialogActionBarTextColor());

		// This default runs before the body hooks below, so a subclass can replace the left action
		// from inside buildDialogBodyWithView or buildDialogBodyWithFrag.
		setActionLeft(true,closeDialogListener); // di default closeLabel, e lancio onDismiss

		// setto prima il focus così da evitare di mostrare subito tastiera android
		dialogContainer.setFocusableInTouchMode(true);
		dialogContainer.requestFocus();

		// BASE DIALOG
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps every other window setting, so only the width
		// changes.
		lp.copyFrom(getDialog().getWindow().getAttributes()); // set base layer params for window
		// WARNING: set new params after set base window params
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes(lp); // set base layer-params for dialog

		// fullscreen [colore sfondo trasparente]
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The hooks run only after both action buttons exist, which is why subclasses may call
		// setActionRight from them.
		this.fragToInflate = buildDialogBodyWithFrag();
		this.viewToInflate = buildDialogBodyWithView();
		if(this.viewToInflate!=null) this.dialogContainer.addView(buildDialogBodyWithView());
		if(this.fragToInflate!=null){
			// The child fragment goes into the same container as the view, so if both hooks return
			// content, both are shown.
			getChildFragmentManager().beginTransaction()
					.add(R.id.dialog_container, this.fragToInflate)
					.commit();
		}

		return v;
	}

	/**
	 * Returning null, the default, means no fragment is added.
	 */
	protected Fragment buildDialogBodyWithFrag() {
		return null;
	}

	/**
	 * Returning null, the default, means no view is added.
	 */
	protected View buildDialogBodyWithView() {
		return null;
	}

	/**
	 * Passing null text keeps whatever label the button already has.
	 */
	protected void setActionLeft(boolean show, View.OnClickListener l) {
		setActionLeft(show,null,l);

	}

	protected void setActionRight(boolean show, View.OnClickListener l) {
		setActionRight(show,null,l);
	}

	/**
	 * A null listener keeps the current click handler, and null or "" keeps the current label. For
	 * example, (false, "", null) only hides the button.
	 */
	protected void setActionLeft(boolean show, String text, View.OnClickListener l) {
		this.dialogActionLeft.setVisibility(show? View.VISIBLE:View.GONE);
		if(l!=null) {
			this.dialogActionLeft.setOnClickListener(l);
		}
		if(text!=null && !"".equals(text)) {
			this.dialogActionLeft.setText(text);
		}
	}

	protected void setActionRight(boolean show, String text, View.OnClickListener l) {
		this.dialogActionRight.setVisibility(show? View.VISIBLE:View.GONE);
		if(l!=null) {
			this.dialogActionRight.setOnClickListener(l);
		}
		if(text!=null && !"".equals(text)) {
			this.dialogActionRight.setText(text);
		}
	}

    /**
     * Used as the default left action, so a plain dialog closes through the normal dismiss path
     * and reaches onDismiss.
     */
    View.OnClickListener closeDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Apply our animation and style for the dialog
		Window window = getDialog().getWindow();
		// Sets the animation style directly on the window's attributes object once the dialog
		// window exists.
		window.getAttributes().windowAnimations = R.style.DialogAnimation;
	}


	protected GrafixProperties getGrafixProperties() {
		// Reads the colours through the service's loaded data structure, so the service data must
		// be available whenever a view is built.
		return getService().getData().getStructure().getGrafixProperties();
	}



	/* riabilito l'orient. automatica quando chiudo il dialog */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Orientation is released before the dialog is torn down, and the caller's listener runs
		// last.
		if(getActivity() instanceof BaseActivity){
			((BaseActivity) getActivity()).allowOrientation(true);
		}

		super.onDismiss(dialogInterface);

		if(this.mOnDismissListener!=null){
			this.mOnDismissListener.onClick(null);
		}
	}



	/**
	 * The listener's onClick is called with a null view, so it must not use its argument.
	 */
	public void setOnDismissListener(View.OnClickListener listener) {
		this.mOnDismissListener = listener;
	}
}
