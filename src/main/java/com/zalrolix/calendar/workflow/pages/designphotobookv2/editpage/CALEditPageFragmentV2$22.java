/*
 * Handles the current book's cover thumbnail. It takes the captured page view's cached bitmap,
 * uploads it when the book's temporary cover is not uploaded yet, and saves it under the book id
 * when the book asks for cached thumbnails.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.graphics.Bitmap;

import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragmentV2$22 implements Runnable {
    public final CALPageView pageView;

    public CALEditPageFragmentV2$22(CALPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void run() {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        // Nothing runs when there is no current book or no page view.
        if (!(photoBook == null || this.pageView == null)) {
            // The same bitmap goes to both the upload and the save.
            Bitmap cachedBmpOfView = this.pageView.getCachedBmpOfView();
            // Local-only books skip the upload. Saving depends only on getShouldCacheThumbnail, so
            // both, one or neither may run.
            if (!photoBook.isTempCoverUploaded) {
                CALHttpHelper.uploadCoverThumbnail(cachedBmpOfView, photoBook);
            }
            if (photoBook.getShouldCacheThumbnail()) {
                photoBook.saveCoverThumbnail(cachedBmpOfView, photoBook.bookId);
            }
        }
    }
}
