/*
 * An EditText that, on construction, swaps in the app's bold or normal font and enlarges its text
 * by a global font increase.
 */
package it.zenvetra.ui24h;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.evvevia.industries24h.AppFont;

import it.zenvetra.memory.CachePrimary;

public class EditText24h extends EditText {

    public EditText24h(Context context) {
        super(context);
        init();
    }

    public EditText24h(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditText24h(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only a style of exactly BOLD picks the bold font; ITALIC, BOLD_ITALIC or no typeface get the
     * normal font. The increase is added in pixels, so 42px plus 6 gives 48px, and a zero increase
     * skips the resize.
     */
    private void init() {
        if (getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
            super.setTypeface(AppFont.boldTypeface);
        } else {
            super.setTypeface(AppFont.normalTypeface);
        }

        if (CachePrimary.getInstance().getFontIncreaseValue() != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + CachePrimary.getInstance().getFontIncreaseValue());
        }

    }

}
