/*
 * Check listener shared by the frame buttons. When a button becomes checked, its SKU becomes the
 * fragment's current SKU and is stored with a count of 1 in the current page's selection map. The
 * purchase button is then refreshed.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.widget.CompoundButton;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import java.util.HashMap;

class PhotoFrameFragment$4 implements CompoundButton.OnCheckedChangeListener {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$4(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A radio-group switch fires an uncheck and a check, and only the check is acted on.
        if (isChecked) {
            MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) compoundButton.getTag();
            int i = PhotoFrameFragment.FRAME_INDEX;
            PhotoFrameFragment photoFrameFragment = this.fragment;
            photoFrameFragment.skuInfo = skuInfo;
            String sku = photoFrameFragment.skuInfo.getSku();
            // An empty list or a page index past its end only logs. Otherwise the page's map is
            // created on first use.
            if (photoFrameFragment.items.size() < 1 || photoFrameFragment.pageIndex >= photoFrameFragment.items.size()) {
                Log.e("PhotoFrameFragment", "updateFrameButtons--->error! out of range!");
            } else {
                ((HashMap) photoFrameFragment.selectedFramesByItem.computeIfAbsent(photoFrameFragment.pageIndex,
                        new com.google.mediapipe.tasks.vision.imagesegmenter.DispatchingMapper(8))).put(sku, Integer.valueOf(1));
            }
            photoFrameFragment.updateAddToOrderButton();
        }
    }
}
