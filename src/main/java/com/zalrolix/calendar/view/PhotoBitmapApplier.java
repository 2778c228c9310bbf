/*
 * Applies a loaded bitmap to a slot's image view when run, using the page view held by the
 * PhotoStatusTask callback. It sets the bitmap, resets the touch view for it, redraws the slot's
 * border only when the page view allows zoom, and then marks the slot label as loaded.
 */
package com.zalrolix.calendar.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

public final class PhotoBitmapApplier implements Runnable {
    public final CALPageView.PhotoStatusTask callback;
    public final String imagePath;
    public final Bitmap bitmap;
    public final CALPhotoSlot slot;
    public final CALImageTouchView imageView;

    public PhotoBitmapApplier(CALPageView.PhotoStatusTask callback, String imagePath, Bitmap bitmap, CALPhotoSlot slot, CALImageTouchView imageView) {

        this.callback = callback;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.slot = slot;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        CALPageView pageView = callback.pageView;
        // An empty or null path, or a null bitmap, makes run do nothing, so the slot is then not
        // marked loaded.
        if (!TextUtils.isEmpty(imagePath) && bitmap != null) {
            imageView.setImageBitmap(bitmap);
            pageView.resetImageTouchView(imageView, bitmap);
            if (pageView.allowZoom) pageView.updatePhotoBorderView(slot);
            pageView.markImageLoaded(slot.label);
        }
    }
}
