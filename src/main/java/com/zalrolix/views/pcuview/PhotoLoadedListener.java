/*
 * Callback for a finished mask image load. It hands the loaded bitmap to the photo's touch view as
 * its mask, applies the photo bitmap and key captured at creation through
 * PCUPhotoView.applyLoadedBitmap, and then requests a redraw.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;

public final class PhotoLoadedListener implements MDResourceHelper.OnImageLoadedListener {
    public final PCUPhotoView owner;
    public final String imageKey;
    public final Bitmap bitmap;
    public final PCUPhotoView.IPhotoLoadingListener loadingListener;

    public PhotoLoadedListener(PCUPhotoView owner, String imageKey, Bitmap bitmap,
                               PCUPhotoView.IPhotoLoadingListener loadingListener) {
        this.owner = owner;
        this.imageKey = imageKey;
        this.bitmap = bitmap;
        this.loadingListener = loadingListener;
    }

    @Override
    public final void onImageLoaded(String url, View view, Bitmap bitmap) {
        // The bitmap argument is the freshly loaded mask, which is separate from the photo bitmap
        // held in the field of the same name.
        PCUPhotoView photoView = owner;
        photoView.photoTouchView.setMaskBitmap(bitmap);
        PCUPhotoView.applyLoadedBitmap(photoView, this.imageKey, this.bitmap, this.loadingListener);
        photoView.photoTouchView.postInvalidate();
    }
}
