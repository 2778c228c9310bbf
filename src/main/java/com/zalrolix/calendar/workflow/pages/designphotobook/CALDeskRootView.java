/*
 * FrameLayout that passes each size change to an optional observer before the normal FrameLayout
 * handling runs.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CALDeskRootView extends FrameLayout {
    public RootSizeChangedObserver sizeChangedObserver;

    public interface RootSizeChangedObserver {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public CALDeskRootView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Without an observer, only the superclass handles the change; with one, the observer runs
        // first.
        if (this.sizeChangedObserver != null) {
            this.sizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSizeChangedObserver(RootSizeChangedObserver sizeChangedObserver) {
        this.sizeChangedObserver = sizeChangedObserver;
    }
}
