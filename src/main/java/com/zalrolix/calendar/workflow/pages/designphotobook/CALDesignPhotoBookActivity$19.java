/*
 * Dialog button handler that moves whichever view is visible back toward the start of the book. It
 * then posts the $19$1 picking step after a delay that depends on how far the book view must flip,
 * and finally cancels the dialog.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;
import android.os.Handler;

import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;

class CALDesignPhotoBookActivity$19 implements DialogInterface.OnClickListener {
	public final CALDesignPhotoBookActivity this$0;
	public final CALLayoutTemplate template;
	public final CALPage page;
	
    public CALDesignPhotoBookActivity$19(CALDesignPhotoBookActivity this$0, CALLayoutTemplate template, CALPage page) {
        super();
        this.this$0 = this$0;
        this.template = template;
        this.page = page;
        return;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // The delay is 300 ms when no book view is visible or it sits at index 0. For example,
        // index 4 waits 1500 ms, and an index equal to pageCount waits 2000 ms.
        int delayTime = 300;
        if ((this.this$0.photoBookFragment != null) && (this.this$0.photoBookFragment.isVisible())) {
            int currentIndex = this.this$0.photoBookFragment.currentIndex;
            if (currentIndex != 0) {
                delayTime = 1500;
            }
            // Tested after the nonzero check, so the last index overrides 1500 with 2000; index 0
            // with pageCount 0 also gets 2000.
            if (currentIndex == this.this$0.photoBookFragment.pageCount) {
                delayTime = 2000;
            }
            this.this$0.photoBookFragment.flipToPrevious();
        } else if ((this.this$0.arrangePageFragment != null) && (this.this$0.arrangePageFragment.isVisible())) {
            this.this$0.arrangePageFragment.dragGridView.smoothScrollToPosition(0);
            if (this.this$0.arrangePageFragment.currentPageView == null) {
                this.this$0.arrangePageFragment.currentPageView = this.this$0.arrangePageFragment.getPageViewByIndex(1);
            }
        }
        // A Handler built with no arguments posts to the looper of the thread that runs this
        // click.
        new Handler().postDelayed(new CALDesignPhotoBookActivity$19$1(this), (long)delayTime);
        // Cancelled right after posting, so the delayed step runs once the dialog is gone.
        dialog.cancel();
        return;
    }
}
