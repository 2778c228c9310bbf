/*
 * Handles clicks on the tote upsell screen. Action 0 opens a quantity picker whose result goes to
 * a ToteItemListener, and any other action handles the no-thanks button, both working on the
 * shared ToteFragment.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class ToteClickListener implements View.OnClickListener {
    public final int action;
    public final ToteFragment fragment;

    public ToteClickListener(ToteFragment f, int a) {
        fragment = f;
        action = a;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case 0: {
                int count;
                // The starting count comes from the quantity square when any items are selected,
                // and otherwise from parsing the quantity text. ToteItemListener.onResultSelected
                // uses the same test to decide where the picked count is written.
                if (fragment.getSelectedItems().size() > 0) {
                    count = fragment.qtySquare.getInfo().getQty();
                } else {
                    count = Integer.parseInt(fragment.quantityText.getText().toString());
                }
                SizeAndCountPickerDialog dlg = new SizeAndCountPickerDialog();
                dlg.resultListener = new ToteItemListener(fragment);
                // Build args bundle
                Bundle data = new Bundle();
                data.putInt("count", count);
                data.putString("type", "count");
                dlg.setArguments(data);
                dlg.title = fragment.getString(R.string.TXT_UPSELL_QUANTITY);
                dlg.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            default: {
                // Matching the localized no-thanks text completes the flow when an item exists or
                // shows an error when none does, each only if the activity implements IBaseUpsell.
                // Any other text resets the fragment after an add.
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
                    fragment.resetAfterAdd();
                }
                break;
            }
        }
    }
}
