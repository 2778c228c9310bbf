/*
 * A ViewPager whose swiping can be switched off through pagingEnabled: while it is false, the
 * pager neither intercepts touches from its children nor handles them itself. While it is true,
 * any exception thrown by the pager's own touch handling is logged and the event is reported
 * unhandled.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

/**
 * ViewPager whose swiping can be turned off
 */
public class CustomViewPager extends ViewPager {

    /**
     * Public, so it can be changed directly as well as through setPagingEnabled; takes effect on
     * the next touch event.
     */
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Returning false leaves the gesture to child views.
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                // The event is reported as unhandled after the exception is logged.
                return false;
            }
        }
        return false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

}
