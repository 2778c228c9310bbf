/*
 * Receives the quantity picked in the picker dialog and, for every type, stores it as the
 * fragment's faceCount and then refreshes the quantity label for the item; resultType is not read.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.views.SizeAndCountPickerDialog;

/**
 * All of the result listener objects related to selectors
 */
public final class MaskCountResultListener implements SizeAndCountPickerDialog.ResultListener {

    public final int type;
    public final MaskFragment fragment;
    public final MaskItem item;

    public MaskCountResultListener(MaskFragment fragment, MaskItem item, int type) {
        this.type = type;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResultSelected(int selectedResult, String resultType) {
        switch (type) {
            case 0:
                // faceCount is stored so the next picker opens with this value, since
                // MaskOptionClickListener seeds the dialog from it.
                fragment.faceCount = selectedResult;
                fragment.updateQuantityText(item, selectedResult);

                break;
            default:

                fragment.faceCount = selectedResult;
                fragment.updateQuantityText(item, selectedResult);

                break;

        }
    }
}
