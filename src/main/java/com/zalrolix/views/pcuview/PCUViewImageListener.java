/*
 * Reacts to the end of a PCUView's sample image load. Either outcome first hides the loading
 * indicator. Success shows the sample view and draws the bitmap into it with the view's "sample"
 * parameters. Failure hides the sample view and shows the content layout instead.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

/**
 * Shows the sample image of a dynamic page, in place of its content, once it has loaded.
 */
public final class PCUViewImageListener extends FPSimpleImageLoadingListener {
    public final PCUView view;

    public PCUViewImageListener(PCUView view) {
        this.view = view;
    }

    @Override
    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
        view.setLoadingVisible(false);
        view.sampleView.setVisibility(View.VISIBLE);
        // The bitmap goes through applyBitmapToView rather than a plain setImageBitmap, so the
        // "sample" view parameters decide how it is placed.
        view.applyBitmapToView(view.sampleView, view.getViewParams("sample"), loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View v, FPFailReason failReason) {
        view.setLoadingVisible(false);
        view.sampleView.setVisibility(View.GONE);
        // On failure the content layout is shown, so the page still has something in place of the
        // sample.
        view.contentLayout.setVisibility(View.VISIBLE);
    }
}
