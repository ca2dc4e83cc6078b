/*
 * A ViewPager whose user paging can be switched off. While it is disabled, the touch handlers and
 * horizontal scroll checks all return false, so pages change only through code.
 */
package it.zenvetra.ui24h.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPager24h extends ViewPager {

    private boolean enabled =  true;

    public ViewPager24h(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return enabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enabled && super.onTouchEvent(ev);
    }

    /**
     * Takes effect on the next event; an ongoing drag stops receiving touches immediately.
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
