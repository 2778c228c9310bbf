/*
 * A dialog button listener that passes the fragment's price text view layout to showPricePicker
 * and then dismisses the dialog.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.zalrolix.fpie.R;

public final class PriceDialogClickListener implements DialogInterface.OnClickListener {
    public final MDStationeryPersonalizeFragment fragment;

    public PriceDialogClickListener(MDStationeryPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MDStationeryPersonalizeFragment fragment = this.fragment;
        // The view is looked up in containerView on each click; if the id is missing there,
        // findViewById returns null.
        fragment.showPricePicker((FrameLayout) fragment.containerView.findViewById(R.id.layout_price_textview));
        dialog.dismiss();
    }
}
