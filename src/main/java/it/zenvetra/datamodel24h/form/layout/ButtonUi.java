package it.zenvetra.datamodel24h.form.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button: built in code for form "button" fields, or inflated from layouts (the send
 * and link buttons). Its colors come from the server, so they are set through
 * setButtonTextColor / setButtonBackgroundColor rather than from a theme.
 */
public class ButtonUi extends Button {

	/**
	 * With rounded corners the background color is drawn as a rounded rectangle, otherwise as a
	 * plain color.
	 */
	private boolean rounded = true;

	/**
	 * Inflated buttons keep rounded = true, so a background color set later is drawn with rounded
	 * corners.
	 */
	public ButtonUi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null label, background or text color leaves the button's default for that property.
	 */
	public ButtonUi(Context context, String label, Integer backgroundColor, Integer textColor, boolean rounded) {
		super(context);
		// Must be set before the colors below, because setButtonBackgroundColor reads it.
		this.rounded = rounded;

		if (label != null) {
			setText(label);
		}
		if (backgroundColor != null) {
			setButtonBackgroundColor(backgroundColor);
		}
		if (textColor != null) {
			setButtonTextColor(textColor);
		}
	}

	public void setButtonTextColor(int color) {
		setTextColor(color);
	}

	public void setButtonBackgroundColor(int color) {
		if (rounded) {
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			// The radius is in pixels, not dp, so the corners look smaller on denser screens.
			gd.setCornerRadius(10);
			gd.setColor(color);
			setBackground(gd);
		} else {
			setBackgroundColor(color);
		}
	}
}
