/*
 * Runs one of three jobs chosen by the action code, casting target, argument and extra to the
 * types that action expects. Action 0 lays out a page's retro buttons using a photo view's
 * showMeasure flag and a size description. Action 1 geocodes the listed cart items that hold the
 * given size. Any other action removes cart items whose local photo was deleted, then posts
 * SelectSizeUiTask action 2 to the activity's UI thread with a shared flag saying whether anything
 * was removed.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.app.Activity;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.util.List;

public final class SelectSizeBackgroundTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;
    /**
     * Meaning depends on action: a SizeTypeDescription, a size name, or a one-element boolean
     * array.
     */
    public final Object extra;

    public SelectSizeBackgroundTask(Object target, int action, Object argument, Object extra) {
        this.action = action;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CustomPageImageListener imageListener = (CustomPageImageListener) this.target;
                CustomPhotoView customPhotoView = (CustomPhotoView) this.argument;
                BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription = (BaseSizeTypesHelper.SizeTypeDescription) this.extra;
                // The page comes from the image listener's outer object; the measure flag comes
                // from the photo view.
                SelectSizeActivity.layoutRetroButtons(imageListener.getOuter().getPage(), customPhotoView.showMeasure, sizeTypeDescription);
                return;
            case 1:
                SelectSizeActivity selectSizeActivity = (SelectSizeActivity) this.target;
                List geocodeItems = (List) this.argument;
                String sizeName = (String) this.extra;
                // The list is cast unchecked, so a non-CartItem element fails with
                // ClassCastException inside the loop.
                for (Cart.CartItem cartItem : (List<Cart.CartItem>) geocodeItems) {
                    // Only items that have a positive count for size sizeName are geocoded.
                    if (cartItem.getSizeCount(sizeName) > 0) {
                        selectSizeActivity.geocodeLocation(cartItem);
                    }
                }
                return;
            default:
                Activity hostActivity = (SelectSizeActivity) this.target;
                List checkedItems = (List) this.argument;
                boolean[] itemRemoved = (boolean[]) this.extra;
                for (int i = 0; i < checkedItems.size(); i++) {
                    Cart.CartItem cartItem = (Cart.CartItem) checkedItems.get(i);
                    // Only items with a local path that did not come from a share are checked, and
                    // they are removed only when the photo data for their uri and lastModified
                    // reports deleted.
                    if (FileUtil.isLocalPath(cartItem.uri) && !cartItem.fromShare && FileUtil.getPhotoDataByUri(cartItem.uri, cartItem.lastModified).isDeleted) {
                        Cart.getInstance().removeItem(cartItem);
                        // The flag lives in a one-element array so the UI task posted below reads
                        // the value set here; later removals just set it true again.
                        itemRemoved[0] = true;
                    }
                }
                // Always posted, even when nothing was removed. The UI task rebuilds the pager
                // only if itemRemoved[0] is true.
                hostActivity.runOnUiThread(new SelectSizeUiTask(2, hostActivity, itemRemoved));
                return;
        }
    }
}
