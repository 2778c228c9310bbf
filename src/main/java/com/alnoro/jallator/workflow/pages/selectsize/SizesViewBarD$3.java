/*
 * Touch listener for size item views.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.MotionEvent;
import android.view.View;

class SizesViewBarD$3 implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The view's tag must be a SizesViewBar.ViewHolder, or this cast throws.
        int i = ((SizesViewBar.ViewHolder) view.getTag()).index;
        throw null;
    }
}
