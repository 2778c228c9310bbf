/*
 * Forwards an image-loaded callback from MDResourceHelper to the full-screen image activity, which
 * shows the loaded bitmap in the target view. Every type code from 0 to 15, and the default
 * branch, makes the same displayImage call. The code passed to the constructor therefore tells
 * instances apart but does not change what they do.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDResourceHelper;

public final class ImageLoadedHandler implements MDResourceHelper.OnImageLoadedListener {
    /**
     * Set by the caller at construction. onImageLoaded branches on it, but every branch acts the
     * same way.
     */
    public final int type;
    public final MDFullScreenImageActivity activity;

    public ImageLoadedHandler(MDFullScreenImageActivity mDFullScreenImageActivity, int i) {
        this.type = i;
        activity = mDFullScreenImageActivity;
    }

    @Override
    public final void onImageLoaded(String url, View view, Bitmap bitmap) {
        switch (type) {
            case 0:
                activity.displayImage(bitmap, view);
                return;
            case 1:
                activity.displayImage(bitmap, view);
                return;
            case 2:
                activity.displayImage(bitmap, view);
                return;
            case 3:
                activity.displayImage(bitmap, view);
                return;
            case 4:
                activity.displayImage(bitmap, view);
                return;
            case 5:
                activity.displayImage(bitmap, view);
                return;
            case 6:
                activity.displayImage(bitmap, view);
                return;
            case 7:
                activity.displayImage(bitmap, view);
                return;
            case 8:
                activity.displayImage(bitmap, view);
                return;
            case 9:
                activity.displayImage(bitmap, view);
                return;
            case 10:
                activity.displayImage(bitmap, view);
                return;
            case 11:
                activity.displayImage(bitmap, view);
                return;
            case 12:
                activity.displayImage(bitmap, view);
                return;
            case 13:
                activity.displayImage(bitmap, view);
                return;
            case 14:
                activity.displayImage(bitmap, view);
                return;
            case 15:
                activity.displayImage(bitmap, view);
                return;
            default:
                // Codes below 0 or above 15 land here and still display the image.
                activity.displayImage(bitmap, view);
                return;
        }
    }
}
