/*
 * Handles the load of one cart item's photo and passes it to the activity's onItemImageLoaded for
 * slot index. When the last item in the list loads and there are fewer items than slots, the same
 * photo and item also fill each remaining slot. For example, 2 items and 4 slots give slot 1, then
 * slots 2 and 3, from item 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.util.List;

class PhotoBookPCUActivity$3 extends FPSimpleImageLoadingListener {
    public final PhotoBookPCUActivity activity;
    public final List items;
    public final int index;

    public PhotoBookPCUActivity$3(final PhotoBookPCUActivity activity, final List items, final int index) {
        this.activity = activity;
        this.items = items;
        this.index = index;
    }

    @Override
    public final void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        final PhotoBookPCUActivity activity = this.activity;
        final List items = this.items;
        final int index = this.index;
        try {
            activity.onItemImageLoaded(bitmap, index, (MDCart.MDCartItem) items.get(index));
            // fill the remaining slots with the last item's photo
            if (index == items.size() - 1 && items.size() < activity.SLOT_COUNT) {
                for (int i = index + 1; i < activity.SLOT_COUNT; i++) {
                    activity.onItemImageLoaded(bitmap, i, (MDCart.MDCartItem) items.get(index));
                }
            }
        }
        catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
    }
}
