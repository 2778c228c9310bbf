package com.alnoro.jallator.workflow.pages.payment;

import android.widget.CompoundButton;

import com.alnoro.jallator.Cart;

/**
 * Every mode writes the checked state to the shared Cart.rememberSwitchValue flag, so the mode value
 * does not change the result.
 */
public final class CartFlagCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public CartFlagCheckListener(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                Cart.rememberSwitchValue = isChecked;
                break;
            default:
                Cart.rememberSwitchValue = isChecked;
                break;
        }

    }
}
