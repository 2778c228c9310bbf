/*
 * Handles clicks on a wooden heart page. Mode 0 opens a quantity picker seeded from the quantity
 * text, and any other mode handles the no-thanks button. The picker result comes back through a
 * WoodenHeartPickerListener, which writes the chosen count into that quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class WoodenHeartClickListener implements View.OnClickListener {
    public final WoodenHeartFragment fragment;
    public final int mode;

    public WoodenHeartClickListener(WoodenHeartFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                WoodenHeartFragment caller = fragment;

                int firstIndex = WoodenHeartFragment.INITIAL_INDEX;
                SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
                // The listener takes the picked count and sets quantityText to it.
                pickerDialog.resultListener = new WoodenHeartPickerListener(caller);

                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException unless quantityText holds a plain
                // integer. For example, "2" seeds the dialog with 2.
                bundle.putInt("count", Integer.parseInt(caller.quantityText.getText().toString()));
                bundle.putString("type", "count");
                pickerDialog.setArguments(bundle);
                pickerDialog.title = caller.getString(R.string.TXT_UPSELL_QUANTITY);
                pickerDialog.show(caller.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            default:
            {
                WoodenHeartFragment caller = fragment;
                int firstIndex = WoodenHeartFragment.INITIAL_INDEX;
                // If the text equals TXT_NO_THANKS, a selected item completes payment and no item
                // shows an error, only when the activity is an IBaseUpsell. Any other text resets
                // the page after an add.
                if (caller.getString(R.string.TXT_NO_THANKS).equals(caller.noThanksText.getText().toString())) {
                    if (caller.currentItem != null) {
                        if (caller.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) caller.getActivity()).onPaymentComplete();
                        }
                    } else if (caller.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) caller.getActivity()).showError();
                    }
                } else {
                    caller.resetAfterAdd();
                }
                break;
            }
        }
    }
}
