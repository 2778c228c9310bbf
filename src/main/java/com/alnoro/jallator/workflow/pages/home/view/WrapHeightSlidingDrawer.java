/*
 * SlidingDrawer whose height wraps its handle plus its content instead of taking all the space
 * offered, so the open drawer can sit inside a larger layout. This applies only when both measure
 * specs are constrained; otherwise SlidingDrawer's own measuring is used.
 */
package com.alnoro.jallator.workflow.pages.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrapHeightSlidingDrawer extends SlidingDrawer {

    public WrapHeightSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // If either dimension is UNSPECIFIED, the inherited measuring handles it.
        if (widthSpecMode != MeasureSpec.UNSPECIFIED && heightSpecMode != MeasureSpec.UNSPECIFIED) {
            View handle = this.getHandle();
            View content = this.getContent();
            this.measureChild(handle, widthMeasureSpec, heightMeasureSpec);

            // The content gets the height left after the handle and keeps the parent's mode. For
            // example, with AT_MOST 500 and a 60-high handle, the content may use at most 440, and
            // the reported height is content + 60.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight(), heightSpecMode));
            int measuredHeight = content.getMeasuredHeight() + handle.getMeasuredHeight();
            int measuredWidth = content.getMeasuredWidth();
            // The reported width is the wider of the handle and the content.
            if (handle.getMeasuredWidth() > measuredWidth) {
                measuredWidth = handle.getMeasuredWidth();
            }

            this.setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
