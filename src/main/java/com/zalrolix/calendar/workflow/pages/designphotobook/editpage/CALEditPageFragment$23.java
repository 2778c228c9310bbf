/*
 * Takes a cached bitmap of the given page view and, for the current photo book, uploads it as the
 * cover thumbnail while the temporary cover is not yet uploaded, and saves it locally when the
 * book asks for thumbnail caching.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.graphics.Bitmap;

import com.zalrolix.calendar.helper.CALHttpHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragment$23 implements Runnable {
    public final CALPageView val$pageView;

    public CALEditPageFragment$23(CALPageView pageView) {
        this.val$pageView = pageView;
    }

    @Override
    public final void run() {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        // Without a current book or a page view, nothing happens; when both conditions hold, one
        // bitmap serves the upload and the save.
        if (photoBook != null && this.val$pageView != null) {
            Bitmap pageBitmap = this.val$pageView.getCachedBmpOfView();
            if (!photoBook.isTempCoverUploaded) {
                CALHttpHelper.uploadCoverThumbnail(pageBitmap, photoBook);
            }
            if (photoBook.getShouldCacheThumbnail()) {
                photoBook.saveCoverThumbnail(pageBitmap, photoBook.bookId);
            }
        }
    }
}
