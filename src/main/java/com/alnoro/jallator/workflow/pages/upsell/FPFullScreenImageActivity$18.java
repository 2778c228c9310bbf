/*
 * Image-loaded callback that, once the image is in, loads the photo preview using the activity's
 * current rotation, photo rect, photo view and insets, along with the scale given at construction.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.jallator.Cart;
import com.zalrolix.common.MDResourceHelper;

class FPFullScreenImageActivity$18 implements MDResourceHelper.OnImageLoadedListener {
    public final FPFullScreenImageActivity activity;
    public final Cart.CartItem cartItem;
    public final float scale;

    public FPFullScreenImageActivity$18(FPFullScreenImageActivity activity, Cart.CartItem cartItem, float scale) {
        this.activity = activity;
        this.cartItem = cartItem;
        this.scale = scale;
    }

    @Override
    public final void onImageLoaded(String fileName, View view, Bitmap loadedImage) {
        // A null cart item skips the preview, and the loaded bitmap, view and file name are never
        // read.
        if (this.cartItem != null) {
            FPFullScreenImageActivity.loadPhotoPreview(this.scale, this.activity.rotation, this.activity.photoRect, this.cartItem, this.activity.photoView, this.activity, this.activity.photoInsets);
        }
    }
}
