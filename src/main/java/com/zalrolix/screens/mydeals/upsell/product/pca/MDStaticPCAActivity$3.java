/*
 * Receives the finished load of one cart photo preview and hands the bitmap, its slot index and
 * its cart item to the activity's onItemImageLoaded. When the last item loads and there are fewer
 * items than photo slots, the same bitmap and cart item also fill every remaining slot.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.List;

class MDStaticPCAActivity$3 extends FPSimpleImageLoadingListener {
    public final /* synthetic */ MDStaticPCAActivity activity;
    public final /* synthetic */ int index;
    public final /* synthetic */ List items;

    public MDStaticPCAActivity$3(MDStaticPCAActivity activity, List items, int index) {
        this.activity = activity;
        this.items = items;
        this.index = index;
    }

    @Override // com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.activity.onItemImageLoaded(bitmap, this.index, (MDCart.MDCartItem) this.items.get(this.index));
        // Only the listener for the last item does the fill, and only when slots outnumber items.
        // For example, with photoCount 4 and 2 items, item 1's load also fills slots 2 and 3.
        if (this.index != this.items.size() - 1 || this.items.size() >= this.activity.photoCount) {
            return;
        }
        // Fill the remaining slots with the last loaded photo
        for (int i = this.index + 1; i < this.activity.photoCount; i++) {
            this.activity.onItemImageLoaded(bitmap, i, (MDCart.MDCartItem) this.items.get(this.index));
        }
    }
}
