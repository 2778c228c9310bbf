/*
 * A horizontal scroll view that tells one optional listener each time its scroll position changes,
 * so another view can follow it. The listener gets only the signal and no offsets, and it is
 * called before the superclass handles the change.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CALSyncHorizontalScrollView extends HorizontalScrollView {
    /**
     * Public, so it can also be assigned directly instead of through setOnScrollViewListener; null
     * means no notifications.
     */
    public ScrollViewListener scrollViewListener = null;

    public CALSyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CALSyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Set the scroll listener.
     *
     * @param scrollViewListener
     */
    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged();
    }

}
