/*
 * Handles clicks on a grocery product page. Mode 0 opens a quantity picker seeded from the
 * quantity text, and any other mode handles the no-thanks button. The picker result comes back
 * through a GroceryImageListener, which writes the chosen count into that same quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class GroceryClickListener implements View.OnClickListener {
    public final GroceryFragment fragment;
    public final int mode;

    public GroceryClickListener(GroceryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                GroceryFragment caller = fragment;
                int firstIndex = 0;

                SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
                // GroceryImageListener.onResultSelected casts its fragment to GroceryFragment and
                // sets quantityText, whatever its mode.
                pickerDialog.resultListener = new GroceryImageListener(caller, 1);

                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException unless quantityText holds a plain
                // integer.
                bundle.putInt("count", Integer.parseInt(caller.quantityText.getText().toString()));
                bundle.putString("type", "count");
                pickerDialog.setArguments(bundle);
                pickerDialog.title = caller.getString(R.string.TXT_UPSELL_QUANTITY);
                pickerDialog.show(caller.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            default:
            {
                GroceryFragment caller = fragment;
                int firstIndex = 0;
                // If the text equals TXT_NO_THANKS, a selected item completes payment and no item
                // shows an error, in both cases only when the activity is an IBaseUpsell. Any
                // other text removes the selected item instead.
                if (caller.getString(R.string.TXT_NO_THANKS).equals(caller.noThanksText.getText().toString())) {
                    if (caller.currentItem != null) {
                        if (caller.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) caller.getActivity()).onPaymentComplete();
                        }
                    } else if (caller.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) caller.getActivity()).showError();
                    }
                } else {
                    caller.removeSelectedItem();
                }
                break;
            }
        }
    }

}
