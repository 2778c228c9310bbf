/*
 * Image-load listener bound to one GIF overlay dialog; the loader's end callbacks drive that
 * dialog's layoutButtons.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

/**
 * Lays out the buttons once the background image is ready, or once its load has failed. Start
 * does nothing.
 */
class MDCtaGifButtonOverlayDialog$1 implements FPImageLoadingListener {
    public final MDCtaGifButtonOverlayDialog dialog;

    public MDCtaGifButtonOverlayDialog$1(MDCtaGifButtonOverlayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        // Failure reuses the completion path with a null bitmap, so the tap areas still appear
        // with no image.
        onLoadingComplete(imageUri, view, null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Any exception from layoutButtons is logged and swallowed, so it never reaches the image
        // loader.
        try {
            dialog.layoutButtons();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }
}
