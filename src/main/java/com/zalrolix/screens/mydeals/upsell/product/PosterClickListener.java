/*
 * Click handler for PosterFragment. Mode 0 opens a SizeAndCountPickerDialog in count mode, seeded
 * from the current quantity text, and the picked value returns through PosterImageListener. Any
 * other mode handles the no-thanks button. When its label equals the TXT_NO_THANKS string, the
 * host activity either completes the payment or shows an error. Otherwise resetAfterEdit runs.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PosterClickListener implements View.OnClickListener {

    public final int mode;
    public final PosterFragment fragment;

    public PosterClickListener(PosterFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                int defaultSelection = PosterFragment.DEFAULT_SELECTION;

                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.resultListener = new PosterImageListener(fragment);

                Bundle args = new Bundle();
                // The quantity text must hold a plain integer, or parseInt throws
                // NumberFormatException. This includes empty text.
                args.putInt("count", Integer.parseInt(fragment.quantityText.getText().toString()));
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.title = fragment.getString(R.string.TXT_UPSELL_QUANTITY);
                dialog.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            default:
                int defaultSelection2 = PosterFragment.DEFAULT_SELECTION;
                // The label text chooses the branch. A non-null currentItem triggers
                // onPaymentComplete and a null one triggers showError. Each is skipped when the
                // activity is not an IBaseUpsell.
                if (fragment.getString(R.string.TXT_NO_THANKS).equals(fragment.noThanksText.getText().toString())) {
                    if (fragment.currentItem != null) {
                        if (fragment.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) fragment.getActivity()).onPaymentComplete();
                        }
                    } else if (fragment.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) fragment.getActivity()).showError();
                    }
                } else {
                    fragment.resetAfterEdit();
                }
                break;
        }
    }
}
