/*
 * Click listener for the no-thanks label. While the label reads the no-thanks string, a tap only
 * asks an IBaseUpsell host activity to show its error. With any other text, each checked frame SKU
 * is removed from the current page's selection map and from the cart item's slots, and the
 * purchase and no-thanks controls are refreshed.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.view.View;
import android.widget.RadioButton;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;

import java.util.HashMap;

class PhotoFrameFragment$5 implements View.OnClickListener {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$5(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    public final void onClick(View view) {
        PhotoFrameFragment photoFrameFragment = this.fragment;
        if (photoFrameFragment.getString(R.string.TXT_NO_THANKS).equals(photoFrameFragment.noThanksText.getText().toString())) {
            if (photoFrameFragment.getActivity() instanceof IBaseUpsell) {
                ((IBaseUpsell) photoFrameFragment.getActivity()).showError();
            }
            return;
        }
        // An out-of-range page index, including an empty item list, logs and returns before
        // anything is removed.
        if (photoFrameFragment.items.size() < 1 || photoFrameFragment.pageIndex >= photoFrameFragment.items.size()) {
            Log.e("PhotoFrameFragment", "showConfirmDlg--->error! out of range!");
            return;
        }
        MDCart.MDCartItem cartItem = photoFrameFragment.items.get(photoFrameFragment.pageIndex);
        HashMap selectedFrames = (HashMap) photoFrameFragment.selectedFramesByItem.get(photoFrameFragment.pageIndex);
        for (RadioButton radioButton : photoFrameFragment.frameButtons) {
            if (radioButton.isChecked()) {
                MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) radioButton.getTag();
                // A page whose frame was never checked has no map, so only the cart slot is
                // removed.
                if (selectedFrames != null) {
                    selectedFrames.remove(skuInfo.getSku());
                }
                cartItem.removeSlot(skuInfo.getSku());
                photoFrameFragment.updateAddToOrderButton();
            }
        }
        photoFrameFragment.updateNoThanksButton();
    }
}
