package com.alnoro.jallator.workflow.pages.selectsize;

import android.app.Activity;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.List;

/**
 * Work chosen by action, with target, argument and extra cast to the types that action expects.
 */
public final class SelectSizeBackgroundTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public SelectSizeBackgroundTask(Object obj, int i, Object obj2, Object obj3) {
        this.action = i;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CustomPageImageListener select_size_activity_custompage_2_1 = (CustomPageImageListener) this.target;
                CustomPhotoView customPhotoView = (CustomPhotoView) this.argument;
                BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription = (BaseSizeTypesHelper.SizeTypeDescription) this.extra;
                SelectSizeActivity.layoutRetroButtons(select_size_activity_custompage_2_1.getOuter().getPage(), customPhotoView.showMeasure, sizeTypeDescription);
                return;
            case 1:
                SelectSizeActivity selectSizeActivity = (SelectSizeActivity) this.target;
                List list = (List) this.argument;
                String str = (String) this.extra;
                for (Cart.CartItem cartItem : (List<Cart.CartItem>) list) {
                    // Only items that have a positive count for size str are geocoded.
                    if (cartItem.getSizeCount(str) > 0) {
                        selectSizeActivity.geocodeLocation(cartItem);
                    }
                }
                return;
            default:
                Activity selectSizeActivity2 = (SelectSizeActivity) this.target;
                List list2 = (List) this.argument;
                boolean[] zArr = (boolean[]) this.extra;
                for (int i = 0; i < list2.size(); i++) {
                    Cart.CartItem cartItem2 = (Cart.CartItem) list2.get(i);
                    // Removes items whose local file is missing. Remote URIs and shared items are
                    // never checked.
                    if (FileUtil.isLocalPath(cartItem2.uri) && !cartItem2.fromShare && FileUtil.getPhotoDataByUri(cartItem2.uri, cartItem2.lastModified).isDeleted) {
                        Cart.getInstance().removeItem(cartItem2);
                        zArr[0] = true;
                    }
                }
                // Always posted, even when nothing was removed. The UI task rebuilds the pager
                // only if zArr[0] is true.
                selectSizeActivity2.runOnUiThread(new SelectSizeUiTask(2, selectSizeActivity2, zArr));
                return;
        }
    }
}
