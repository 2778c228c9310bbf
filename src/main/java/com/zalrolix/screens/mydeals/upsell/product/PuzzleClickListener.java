/*
 * Click handler for PuzzleFragment. Mode 0 opens a count picker seeded from the quantity text and
 * capped at 2, and the result returns through PuzzleImageListener. Any other mode handles the
 * no-thanks button. When its label matches the TXT_NO_THANKS string, the host activity completes
 * the payment or shows an error, depending on whether an item exists. Otherwise applyCartChanges
 * runs.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PuzzleClickListener implements View.OnClickListener {

    public final int mode;
    public final PuzzleFragment fragment;

    public PuzzleClickListener(PuzzleFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                startEditInputDialog();
                break;

            default:
                int zero = PuzzleFragment.ZERO;
                // With a current item, onPaymentComplete is called; without one, showError is
                // called. Both need the activity to be an IBaseUpsell, or nothing happens.
                if (fragment.getString(R.string.TXT_NO_THANKS).equals(fragment.noThanksText.getText().toString())) {
                    if (fragment.currentItem != null) {
                        if (fragment.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) fragment.getActivity()).onPaymentComplete();
                        }
                    } else if (fragment.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) fragment.getActivity()).showError();
                    }
                } else {
                    fragment.applyCartChanges();
                }
                break;
        }
    }

    private void startEditInputDialog() {
        int zero = PuzzleFragment.ZERO;
        SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
        dialog.resultListener = new PuzzleImageListener(fragment);

        Bundle args = new Bundle();
        // Empty or non-numeric quantity text makes parseInt throw NumberFormatException before the
        // dialog opens.
        args.putInt("count", Integer.parseInt(fragment.quantityText.getText().toString()));
        args.putString("type", "count");
        dialog.setArguments(args);
        dialog.title = fragment.getString(R.string.TXT_UPSELL_QUANTITY);
        // This picker caps the count at 2, a limit the other product pickers here do not set.
        dialog.maxCount = 2;
        dialog.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
    }
}
