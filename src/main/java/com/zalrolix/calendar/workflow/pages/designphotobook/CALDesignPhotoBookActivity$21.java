/*
 * Dialog button handler that brings the visible view back toward the start of the book. It then
 * opens the edit page for page 0, marked selected, with no delay, unlike $19.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

class CALDesignPhotoBookActivity$21 implements DialogInterface.OnClickListener {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$21(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        if ((this.this$0.photoBookFragment != null) && (this.this$0.photoBookFragment.isVisible())) {
            this.this$0.photoBookFragment.flipToPrevious();
        } else if ((this.this$0.arrangePageFragment != null) && (this.this$0.arrangePageFragment.isVisible())) {
            this.this$0.arrangePageFragment.dragGridView.smoothScrollToPosition(0);
            if (this.this$0.arrangePageFragment.currentPageView == null) {
                // When no current page view is set, the view at index 1 becomes the current one.
                this.this$0.arrangePageFragment.currentPageView = this.this$0.arrangePageFragment.getPageViewByIndex(1);
            }
        }
        // Only pageIndex and isSelected are set; the other fields of the info object keep their
        // defaults.
        CALEditPageFragment.WDParamPageViewInfo info = new CALEditPageFragment.WDParamPageViewInfo();
        info.pageIndex = 0;
        info.isSelected = true;
        // Runs as soon as flipToPrevious or the scroll call returns.
        this.this$0.openEditPage(info);
        dialog.cancel();
        return;
    }
}
