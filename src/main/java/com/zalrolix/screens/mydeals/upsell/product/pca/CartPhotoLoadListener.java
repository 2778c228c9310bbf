/*
 * Image-load callback for the cart photo at index i. When its bitmap arrives, the bitmap is handed
 * to MDGiftPCAActivity.setupPhotoView for slot i. When this is the last cart item and the cart has
 * fewer items than the activity has photo slots, the same bitmap and item also fill every
 * remaining slot.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.ArrayList;

class CartPhotoLoadListener extends FPSimpleImageLoadingListener {
  private final MDGiftPCAActivity activity;
  private final ArrayList items;
  private final int i;

  CartPhotoLoadListener(MDGiftPCAActivity activity, ArrayList items, int i) {
    this.activity = activity;
    this.items = items;
    this.i = i;
  }

  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    MDCart.MDCartItem item = (MDCart.MDCartItem) this.items.get(this.i);
    MDGiftPCAActivity.setupPhotoView(this.activity, loadedImage, this.i, item);
    // With 2 cart items and photoCount 4, the listener for i = 1 also fills slots 2 and 3 with
    // item 1's photo, so no frame stays empty.
    if (this.i == this.items.size() - 1 && this.items.size() < this.activity.photoCount) {
      for (int j = this.i + 1; j < this.activity.photoCount; j++) {
        MDCart.MDCartItem cartItem = (MDCart.MDCartItem) this.items.get(this.i);
        MDGiftPCAActivity.setupPhotoView(this.activity, loadedImage, j, cartItem);
      }
    }
  }
}
