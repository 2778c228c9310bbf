/*
 * Sets the quantity text from the picked count and stores the count as the view's tag.
 * PopSocketClickListener reads that tag back, so the picker reopens at the last count.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.views.SizeAndCountPickerDialog;

/**
 * Shows the picked count in chooseQuantity, worded for tops or grips depending on the product.
 */
public final class PopSocketResultListener implements SizeAndCountPickerDialog.ResultListener {
    public final PopSocketFragment fragment;

    public PopSocketResultListener(PopSocketFragment fragment) {

        this.fragment = fragment;
    }

    public final void onResultSelected(int count, String type) {
        int textRes;
        PopSocketFragment host = this.fragment;
        // The count alone chooses the wording: above 1 is plural, and 0 or 1 is singular, for both
        // tops and grips.
        if (PopSocketItemManager.getInstance().isTopProduct()) {
            if (count > 1) {
                textRes = R.string.TXT_POPSOCKET_TOPS;
            } else {
                textRes = R.string.TXT_POPSOCKET_TOP;
            }

            // The chosen string is a format string, and the count fills its placeholder.
            host.chooseQuantity.setText(String.format(AppInfo.getApplication().getString(textRes), Integer.valueOf(count)));
        } else {
            if (count > 1) {
                textRes = R.string.TXT_POPSOCKET_GRIPS;
            } else {
                textRes = R.string.TXT_POPSOCKET_GRIP;
            }

            host.chooseQuantity.setText(String.format(AppInfo.getApplication().getString(textRes), Integer.valueOf(count)));
        }


        // The tag is stored as an Integer. The click listener reads it with toString and parseInt,
        // so the tag must stay a whole number.
        host.chooseQuantity.setTag(Integer.valueOf(count));
    }
}
