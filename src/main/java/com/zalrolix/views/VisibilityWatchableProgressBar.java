/*
 * A ProgressBar that passes each onVisibilityChanged callback to one optional listener after the
 * framework has handled it. The callback fires for visibility changes of the bar or of any
 * ancestor. The listener gets no arguments, so it must read the current visibility itself.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class VisibilityWatchableProgressBar extends ProgressBar {
    public VisibilityWatchableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibilityWatchableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnVisibilityChangeListener {
        public void onChanged();
    }

    /**
     * Holds only one listener: setting a new one replaces the old one, and null detaches it.
     */
    public OnVisibilityChangeListener visibilityChangeListener;

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        // super runs first so the bar's own state is updated before the listener sees it.
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onChanged();
        }
    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeListener = visibilityChangeListener;
    }
}
