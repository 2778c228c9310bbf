package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.content.DialogInterface;

/**
 * Click listener for the mask fragment's dialog buttons
 */
public final class MaskDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final MaskFragment fragment;

    public MaskDialogClickListener(MaskFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Type 0 dismisses first and then saves the mask item to the cart; other types open the caption editor
     * before dismissing. Which button was pressed is not checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                dialog.dismiss();
                fragment.saveMaskItemToCart();
                break;
            default:

                fragment.openCaptionEditor();
                dialog.dismiss();
                break;
        }
    }
}
