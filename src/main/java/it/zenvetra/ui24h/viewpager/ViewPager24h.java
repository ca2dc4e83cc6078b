package it.zenvetra.ui24h.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose horizontal scrolling can be switched off at runtime.
 */
public class ViewPager24h extends ViewPager {

    private boolean enabled =  true;

    public ViewPager24h(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
