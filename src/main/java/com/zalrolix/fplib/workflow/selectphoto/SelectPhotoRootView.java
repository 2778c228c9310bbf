/*
 * RelativeLayout that reports every size change to one optional observer before running the normal
 * RelativeLayout size-change handling.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SelectPhotoRootView extends RelativeLayout {
    
    private RootSizeChangedObserver mSizeChangedObserver;
    
    public void setSizeChangedObserver(RootSizeChangedObserver mSizeChangedObserver) {
        this.mSizeChangedObserver = mSizeChangedObserver;
    }

    public SelectPhotoRootView(Context context) {
        super(context);
    }

    public SelectPhotoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Without an observer, size changes pass straight to the superclass; setting a new
        // observer replaces the previous one.
        if (mSizeChangedObserver != null){
            mSizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface RootSizeChangedObserver {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
