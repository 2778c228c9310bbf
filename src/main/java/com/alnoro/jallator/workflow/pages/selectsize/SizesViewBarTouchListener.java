/*
 * Forwards every touch on a size item to the bar's setItemTouchColor, along with the item's index
 * from its ViewHolder tag. It returns false so the touch is not consumed and click handling still
 * runs.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.MotionEvent;
import android.view.View;

public final class SizesViewBarTouchListener implements View.OnTouchListener {
    public final SizesViewBar bar;

    public SizesViewBarTouchListener(SizesViewBar sizesViewBar) {
        this.bar = sizesViewBar;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SizesViewBar sizesViewBar = this.bar;
        sizesViewBar.setItemTouchColor(motionEvent, ((SizesViewBar.ViewHolder) view.getTag()).index);
        return false;
    }
}
