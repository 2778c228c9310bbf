/*
 * Dialog button handler that removes the book's additional paid blank page and reloads the arrange
 * fragment. It then selects a page near the end on a later pass of the handler's looper.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;
import android.os.Handler;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

class CALDesignPhotoBookActivity$26 implements DialogInterface.OnClickListener {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$26(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        Log.d("CALDesignPhotoBookActivity", "onClick: remove pages");
        // Removal comes first, so refreshPageData loads the shortened page list and the count
        // below is the new one.
        CALPhotoBookManager.getInstance().currentBook.removeAdditionalPaidBlankPage();
        this.this$0.arrangePageFragment.refreshPageData();
        this.this$0.arrangePageFragment.onPageReady();
        // The scroll target is the page count minus 3, e.g. 20 pages gives position 17; it is
        // negative for counts below 3.
        int curIndex = (CALPhotoBookManager.getInstance().currentBook.getPageCount() - 3);
        // Negative targets post nothing, so no page gets selected.
        if (curIndex < 0) {
        } else {
            // Posting puts the selection after the work onPageReady started in this pass.
            new Handler().post(new CALDesignPhotoBookActivity$26$1(this, curIndex));
        }
        return;
    }
}
