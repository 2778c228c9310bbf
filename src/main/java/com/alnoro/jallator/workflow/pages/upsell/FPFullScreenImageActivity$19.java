/*
 * Image-loaded callback that forwards the bitmap and its target view to the activity's
 * fitImageView; the file name is not used.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;

class FPFullScreenImageActivity$19 implements MDResourceHelper.OnImageLoadedListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$19(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageLoaded(String fileName, View view, Bitmap loadedImage) {
        // Unlike the other listeners, this one makes the banner visible before
        // fitting it.
        this.activity.bannerImage.setVisibility(View.VISIBLE);
        this.activity.fitImageView(loadedImage, view);
    }
}
