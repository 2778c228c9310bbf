package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Callbacks of one FPImageLoader load. */
public interface FPImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FPFailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    default void onLoadingCancelled(String imageUri, View view) {
    }

    /** A drawable load into an ImageView is done; the view already shows the drawable. */
    default void onResourceReady(String imageUri, View view, Drawable resource) {
    }
}
