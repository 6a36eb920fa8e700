package com.renlebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Extension of ViewPager whose paging is controlled by a simple interface. Paging is enabled
 * unless the PagerAdapter implements the interface and reports paging as disabled.
 */
public class EventViewPager extends ViewPager {
    public interface PagingEnabled {
        boolean isPagingEnabled();
    }

    public EventViewPager(Context context) {
        super(context);
    }

    public EventViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is disabled, touches are never intercepted, so child views still receive
        // them.
        if (isPagingEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so a disabled pager does not swipe.
        if (isPagingEnabled()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Checked on every touch event, so the adapter can switch paging on or off at any time.
     */
    private boolean isPagingEnabled() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof PagingEnabled) {
            return ((PagingEnabled) adapter).isPagingEnabled();
        }
        // Default to true
        return true;
    }
}
