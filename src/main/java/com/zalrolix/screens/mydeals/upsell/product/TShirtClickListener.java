/*
 * Handles clicks on the T-shirt upsell screen, with each instance bound to one action. Action 0
 * opens the size chart dialog, 1 handles the no-thanks button, 2 opens a size picker, and any
 * other value opens a quantity picker. Both pickers return through SizeColorPickerListener with
 * different mode numbers, and every branch reads state from the shared TShirtFragment.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class TShirtClickListener implements View.OnClickListener {
    public final TShirtFragment fragment;
    public final int action;

    public TShirtClickListener(TShirtFragment f, int a) {
        fragment = f;
        action = a;
    }

    @Override public void onClick(View v) {
        switch (action) {
            // Listed first but runs only for actions other than 0, 1 and 2. It passes the size
            // list and the parsed current quantity, so the quantity text must hold an integer, and
            // results go to SizeColorPickerListener in mode 2.
            default: {
                SizeAndCountPickerDialog dlg = new SizeAndCountPickerDialog();
                // Set listener
                dlg.resultListener = new SizeColorPickerListener(fragment, 2);
                // Build args bundle
                Bundle data = new Bundle();
                data.putStringArrayList("size_list", fragment.sizeList);
                data.putInt("count", Integer.parseInt(fragment.quantityText.getText().toString
                        ()));
                data.putString("type", "count");
                dlg.setArguments(data);
                dlg.title = fragment.getString(R.string.TXT_UPSELL_QUANTITY);
                dlg.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }

            case 1: {
                // The button's displayed text decides the branch. Matching the localized no-thanks
                // string completes the flow when an item exists or shows an error when none does,
                // each only if the activity implements IBaseUpsell. Any other text restores the
                // fragment after the upsell.
                if (fragment.getString(R.string.TXT_NO_THANKS).equals(fragment.noThanksText.getText().toString())) {
                    if (fragment.currentItem != null) {
                        if (fragment.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) fragment.getActivity()).onPaymentComplete();
                        }
                    } else {
                        if (fragment.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) fragment.getActivity()).showError();
                        }
                    }
                } else {
                    fragment.restoreAfterUpsell();
                }
                break;
            }

            case 2: {
                SizeAndCountPickerDialog dlg = new SizeAndCountPickerDialog();
                // Set listener
                dlg.resultListener = new SizeColorPickerListener(fragment, 3);
                // Build args bundle
                Bundle data = new Bundle();
                // The size picker gets the size list, the current selection and a size chart URL
                // for its info button, and its result goes to SizeColorPickerListener in mode 3.
                data.putStringArrayList("size_list", fragment.sizeList);
                data.putString("size", fragment.selectedSize);
                data.putString("type", "size");
                data.putString("info_btn", fragment.getSizeChartUrl());
                dlg.setArguments(data);
                dlg.title = fragment.getString(R.string.strSize);
                dlg.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }

            case 0: {
                // The new dialog is stored in the fragment's sizeChartDialog field, replacing any
                // earlier instance, and can be cancelled with the back key.
                fragment.sizeChartDialog = new TShirtFragment$1(fragment, fragment.getActivity());
                fragment.sizeChartDialog.setCancelable(true);
                fragment.sizeChartDialog.show();
                break;
            }
        }
    }
}
