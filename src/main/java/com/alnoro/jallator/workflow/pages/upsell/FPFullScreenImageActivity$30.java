/*
 * Image-load callback that hands the loaded bitmap and its target view to the activity's
 * fitImageView, so the view is sized only once a bitmap exists.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;

class FPFullScreenImageActivity$30 implements MDResourceHelper.OnImageLoadedListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$30(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageLoaded(String imageUri, View view, Bitmap imageBitmap) {
        this.activity.fitImageView(imageBitmap, view);
    }
}
