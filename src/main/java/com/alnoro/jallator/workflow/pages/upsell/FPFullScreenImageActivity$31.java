/*
 * Image-load callback for the single-photo preview: once the background has loaded, it draws the
 * given cart item into the activity's photoView using the activity's rotation, photoRect and
 * photoInsets with the scale passed in.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.jallator.Cart;
import com.zalrolix.common.MDResourceHelper;

class FPFullScreenImageActivity$31 implements MDResourceHelper.OnImageLoadedListener {
    public final FPFullScreenImageActivity activity;
    public final Cart.CartItem cartItem;
    public final float scale;

    public FPFullScreenImageActivity$31(FPFullScreenImageActivity activity, Cart.CartItem cartItem, float scale) {
        this.activity = activity;
        this.cartItem = cartItem;
        this.scale = scale;
    }

    @Override
    public final void onImageLoaded(String imageUri, View view, Bitmap imageBitmap) {
        // A null cart item skips drawing, leaving photoView without a photo.
        if (this.cartItem != null) {
            FPFullScreenImageActivity.loadPhotoPreview(this.scale, this.activity.rotation, this.activity.photoRect, this.cartItem, this.activity.photoView, this.activity, this.activity.photoInsets);
        }
    }
}
