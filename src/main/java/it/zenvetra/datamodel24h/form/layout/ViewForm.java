/*
 * Wraps one form field's input view in a vertical LinearLayout, with a bold label above it when
 * the field has label text. When shape is set, it adds padding and a rounded, transparent
 * rectangle background whose 2px stroke takes the field's border color, or else the app's top
 * action bar color. A one-shot global layout listener calls onFinishInflate after the first
 * layout, which sets this view's margins to zero; onDraw then sets 20px margins on every draw
 * while shape is on. Under a horizontal parent field, the wrapper takes a weight-1 share of the
 * width and its children fill it.
 */
package it.zenvetra.datamodel24h.form.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.form.Field;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.ui24h.TextView24h;

@SuppressLint("ViewConstructor")
public class ViewForm extends LinearLayout {
	/**
	 * The wrapped input view; getActionView returns it.
	 */
	private View mView;

	private Field mField;

	public ViewForm(Context context, Field field, View view) {
		super(context);
		mField = field;
		this.mView = view;
		init(field, view);
	}

	public ViewForm(Context context, Field field, View view, boolean shape) {
		super(context);
		mField = field;
		this.mView = view;
		init(field, view, shape);
	}

	private void init(Field field, View view) {
		init(field, view, false);
	}

	/**
	 * The label is added before the view, so it sits above the view in the vertical layout. shape
	 * is stored here because onDraw reads it later.
	 */
	private void init(Field field, View view, boolean shape) {
		setOrientation(VERTICAL);
		this.shape = shape;

		TextView24h labelView = null;
		LinearLayout.LayoutParams lp = null;

		if (field.getLabel() != null && !field.getLabel().equals("")) {
			labelView = new TextView24h(getContext());
			labelView.setText(field.getLabel());
			
			labelView.setTypeface(null, Typeface.BOLD);

			if (field.getLabelColor() != null && !field.getLabelColor().equals("")) {
				String c = field.getLabelColor();
				// Long.decode takes decimal or hex with a "0x" or "#" prefix, and the int cast
				// keeps the low 32 bits, so "#FF00FF00" becomes an opaque ARGB int. Text that is
				// not numeric throws NumberFormatException out of the constructor.
				long l = Long.decode(c);
				labelView.setTextColor((int) l);
			}

			addView(labelView);

			// addView without params gave the label default LinearLayout params, so this cast gets
			// those params, and they are changed in place.
			lp = (LayoutParams) labelView.getLayoutParams();

			if (DisplayUtils.isTablet(getContext()))
				lp.setMargins(3, 0, 0, 0);
			else
				lp.setMargins(3, 0, 0, 0);

			labelView.setLayoutParams(lp);
		}

		addView(view);

		if (shape) {
			if (DisplayUtils.isTablet(getContext()))
				setPadding(20, 20, 20, 20);
			else
				setPadding(13, 13, 13, 13);

			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.TRANSPARENT);
			gd.setCornerRadius(10);
			gd.setShape(GradientDrawable.RECTANGLE);

			if (field.getBorderColor() != null && !field.getBorderColor().equals("")) {
				String c = field.getBorderColor();
				long l = Long.decode(c);
				gd.setStroke(2, (int) l);
			} else {
				gd.setStroke(2, MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());
			}

			setBackground(gd);
		}

		// The listener removes itself on its first call, so onFinishInflate runs once more after
		// the first layout pass and then stops.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				onFinishInflate();
			}
		});

		// lp is non-null only when a label was added, so labelView is non-null wherever lp is used
		// below.
		if (field.getParentField() != null &&
				field.getParentField().getOrientation() != null &&
				field.getParentField().getOrientation() == Field.Orientation.horizontal) {

			setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			if (lp != null) {
				lp.width = LayoutParams.MATCH_PARENT;
				labelView.setLayoutParams(lp);
			}

			view.setLayoutParams(lp2);
		}
	}


	private boolean shape;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (shape) {
			// The parent must hand out LinearLayout.LayoutParams, or this cast throws.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
			params.setMargins(20, 20, 20, 20);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		if (DisplayUtils.isTablet(getContext()))
			lp.setMargins(0, 0, 0, 0);
		else
			lp.setMargins(0, 0, 0, 0);
		setLayoutParams(lp);
	}

	/**
	 * clazz is never checked; a wrong type shows up as a ClassCastException where the caller
	 * assigns the result.
	 */
	public <E> E getActionView(Class<E> clazz) {
		return (E) mView;
	}


}
