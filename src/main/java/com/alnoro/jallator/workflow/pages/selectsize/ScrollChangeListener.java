/*
 * On every scroll change of the view it is attached to, asks the activity to reposition the retro
 * tooltip against the stored title view and left and right arrow views. The scroll offsets it
 * receives are not passed on; only the three views captured at construction are.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public final ImageView leftArrow;
    public final TextView titleView;
    public final SelectSizeActivity activity;
    public final ImageView rightArrow;

    public ScrollChangeListener(SelectSizeActivity act, TextView titleView, ImageView leftArrow, ImageView rightArrow) {
        this.activity = act;
        this.titleView = titleView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        SelectSizeActivity self = this.activity;
        self.positionRetroTooltip(this.titleView, this.leftArrow, this.rightArrow);
    }
}
