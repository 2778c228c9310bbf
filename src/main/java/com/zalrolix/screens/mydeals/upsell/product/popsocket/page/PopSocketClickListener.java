/*
 * One click listener class serves two buttons, chosen by an action code. Action 0 opens a quantity
 * picker that starts at the last picked count and reports back through PopSocketResultListener.
 * Any other code handles the no-thanks button: it exits when the button's label reads "no thanks"
 * and otherwise removes the popsocket upsell items from the cart.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

import android.os.Bundle;
import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PopSocketClickListener implements View.OnClickListener {
    public final int action;
    public final PopSocketFragment fragment;

    public PopSocketClickListener(PopSocketFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        Bundle args;
        PopSocketFragment host;
        // Only 0 is handled by its own case; every other action value falls to the no-thanks
        // branch.
        switch (this.action) {
            case 0:
                SizeAndCountPickerDialog dlg = new SizeAndCountPickerDialog();
                dlg.resultListener = new PopSocketResultListener(this.fragment);
                args = new Bundle();
                // The tag must hold an integer string, otherwise parseInt throws. The result
                // listener keeps it as the last picked count; without a tag the picker opens at 1.
                Object quantityTag = this.fragment.chooseQuantity.getTag();
                args.putInt("count", quantityTag == null ? 1 : Integer.parseInt(quantityTag.toString()));
                // Tells the dialog to pick a count rather than a size.
                args.putString("type", "count");
                dlg.setArguments(args);
                dlg.title = this.fragment.getResources().getString(R.string.TXT_UPSELL_QUANTITY);
                dlg.show(this.fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                return;
            default:
                host = this.fragment;
                // Chooses the branch by comparing the label shown on the button with the resource
                // string, so a change to that label changes the behaviour.
                if (host.getResources().getString(R.string.TXT_NO_THANKS)
                        .equals(host.noThanksText.getText().toString())) {
                    host.onExitRequested();
                } else {
                    MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.POPSOCKET);
                }

                return;
        }
    }
}
