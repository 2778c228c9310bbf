package com.zalrolix.views.pcuview;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

/**
 * Shows the mask or sample image of a static page in its sample view and takes the loading
 * indicator down; a failed load tells the page listener.
 */
public final class PCUView$5 extends FPSimpleImageLoadingListener {
    public final PCUView pcuView;
    public final PCUView.ViewParams params;

    public PCUView$5(PCUView pcuView, PCUView.ViewParams params) {
        this.pcuView = pcuView;
        this.params = params;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        pcuView.setLoadingVisible(false);
        pcuView.sampleView.setVisibility(View.VISIBLE);
        // The sample lies in the content layer, which the overlay's load hid for it
        pcuView.contentLayout.setVisibility(View.VISIBLE);
        pcuView.applyBitmapToView(pcuView.sampleView, params, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        pcuView.setLoadingVisible(false);
        pcuView.contentLayout.setVisibility(View.VISIBLE);
        if (pcuView.pageListener != null) {
            pcuView.pageListener.onLoadFailed(pcuView);
        }
    }
}
