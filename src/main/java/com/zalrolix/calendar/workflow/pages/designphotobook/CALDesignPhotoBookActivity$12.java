/*
 * Runnable that sets the arrange grid's position. With the tutorial on, it selects index 0 and
 * resets the activity's saved scroll index to 0. Otherwise it scrolls once to the saved index.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragGridViewNew;

class CALDesignPhotoBookActivity$12 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$12(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
        if (this.this$0.arrangePageFragment != null) {
            if (this.this$0.showTutorial) {
                this.this$0.arrangePageFragment.setSelectionIndex(0);
                this.this$0.arrangeScrollIndex = 0;
            } else {
                CALArrangePageFragment fragment = this.this$0.arrangePageFragment;
                int index = this.this$0.arrangeScrollIndex;
                // restorePosition is only logged here; the scroll below uses arrangeScrollIndex
                // and scrollOffset.
                Log.d("rotate_restore", "index = " + index + ", mRestorePosition = " + fragment.restorePosition);
                // Restore the scroll position only once
                if (fragment.restoredIndex < 0) {
                    fragment.restoredIndex = index;
                    CALDragGridViewNew gridView = fragment.dragGridView;
                    if (gridView != null) {
                        CALUtils.smoothScrollToPositionFromTop(gridView, index, fragment.scrollOffset);
                    }
                }
            }
        }
        return;
    }
}
