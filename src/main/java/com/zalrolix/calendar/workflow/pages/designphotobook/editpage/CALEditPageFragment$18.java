/*
 * Deferred step that places the direction text container, centered horizontally, in the space
 * below the page, updates the direction text visibility and hides the image container.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

class CALEditPageFragment$18 implements Runnable {
    public final int val$deleteLayoutHeight;
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$18(CALEditPageFragment this$0, int deleteLayoutHeight) {
        this.this$0 = this$0;
        this.val$deleteLayoutHeight = deleteLayoutHeight;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        int leftViewWidth = this.this$0.directionTextContainer.getMeasuredHeight();
        // Example: a top margin of 40 and a page height of 500 give (int) 1069.96 = 1069.
        int flexiblePageTop = (int) (this.this$0.pageTopMargin + (this.this$0.pageHeight * 1.0299625f * 2.0f));
        // Center the direction text between the page bottom and the delete area
        params.setMargins(0, ((int) (this.this$0.rootHeight - flexiblePageTop - this.val$deleteLayoutHeight)) / 2 + flexiblePageTop - (leftViewWidth / 2), 0, 0);
        this.this$0.updateDirectionTextVisibility();
        // With root height 1800, delete height 160 and a measured container height of 60: (1800 -
        // 1069 - 160) / 2 = 285, plus 1069, minus 30, gives a top margin of 1324.
        this.this$0.directionTextContainer.setLayoutParams(params);
        this.this$0.imageViewContainer.setVisibility(View.GONE);
    }
}
