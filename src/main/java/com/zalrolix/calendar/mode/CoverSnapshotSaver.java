/*
 * Turns a photo book's cover page into a JPEG snapshot on disk and reports its path. run takes the
 * page view's cached bitmap and hands it to CALMailerOverlayUtil.saveFromServer. It then merges
 * the bitmap with the cover foreground, writes the result to the book's snapshot path, stores that
 * path as coverImagePath and finally notifies the listener.
 */
package com.zalrolix.calendar.mode;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.calendar.tools.CALMailerOverlayUtil;
import com.zalrolix.calendar.view.CALPageView;

import java.io.File;

public final class CoverSnapshotSaver implements Runnable {
    public final PhotoBookCoverLoadingListener photoBookHolder;
    public final CALPageView pageView;
    public final Context context;
    public final CALPhotoBook.SaveCoverListener listener;

    public CoverSnapshotSaver(PhotoBookCoverLoadingListener photoBookHolder, CALPageView pageView, Context context, CALPhotoBook.SaveCoverListener saveCoverListener) {
        this.photoBookHolder = photoBookHolder;
        this.pageView = pageView;
        this.context = context;
        this.listener = saveCoverListener;
    }

    @Override
    public final void run() {
        String convertBitmapToJpgFile;
        Context context = this.context;
        Bitmap cachedBmpOfView = this.pageView.getCachedBmpOfView();
        // The snapshot path is derived from the book id alone; the same call is made again later
        // to get the write target.
        String fullPath = CALPhotoBook.getCoverSnapshotPath(this.photoBookHolder.getPhotoBook().bookId);
        File file = new File(fullPath);
        // mkdirs creates any missing parent directories, so the JPEG write does not fail when the
        // folder does not exist yet.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            CALMailerOverlayUtil.saveFromServer(cachedBmpOfView, this.photoBookHolder.getPhotoBook().bookId);
            convertBitmapToJpgFile = ImageUtil.convertBitmapToJpgFile(CALPhotoBook.mergeBitmapWithCoverForeground(this.photoBookHolder.getPhotoBook(), cachedBmpOfView, context), CALPhotoBook.getCoverSnapshotPath(this.photoBookHolder.getPhotoBook().bookId));
            this.photoBookHolder.getPhotoBook().coverImagePath = convertBitmapToJpgFile;
        } catch (Exception e) {
            // Any failure ends the run here, so the listener is not called and coverImagePath keeps
            // its previous value.
            LoggerUtil.logException("exception:", e);
            return;
        }
        // The listener may be null. Any exception it throws is logged and not propagated, so the
        // coverImagePath already stored stays in place.
        if (this.listener != null) {
            try {
                this.listener.onCoverSaved(convertBitmapToJpgFile);
            } catch (Exception e2) {
                LoggerUtil.logException("exception:", e2);
            }
        }
    }
}
