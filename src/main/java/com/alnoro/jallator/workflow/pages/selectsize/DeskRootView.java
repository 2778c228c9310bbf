/*
 * Frame layout that reports changes of its width to one optional observer.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DeskRootView extends FrameLayout {

    public interface RootSizeChangedObserver{
        void onRootSizeChanged(int newWidth, int oldWidth);
    }

    public RootSizeChangedObserver sizeChangedObserver;

    public DeskRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedObserver(RootSizeChangedObserver sizeChangedObserver) {
        this.sizeChangedObserver = sizeChangedObserver;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The observer gets only the new and previous width, before the base class handles the
        // change; on the first layout the old width is 0.
        if(sizeChangedObserver != null) {
            sizeChangedObserver.onRootSizeChanged(w, oldw);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
