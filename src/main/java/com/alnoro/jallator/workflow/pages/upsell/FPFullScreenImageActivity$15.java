/*
 * Image-loaded callback that forwards the loaded bitmap and its target view to the activity's
 * fitImageView, with no other work.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;

class FPFullScreenImageActivity$15 implements MDResourceHelper.OnImageLoadedListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$15(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageLoaded(String fileName, View view, Bitmap loadedImage) {
        // Only the bitmap and view are passed on; the file name is ignored.
        this.activity.fitImageView(loadedImage, view);
    }
}
