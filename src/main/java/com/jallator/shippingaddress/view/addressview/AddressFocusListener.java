package com.jallator.shippingaddress.view.addressview;

import android.view.View;

/**
 * Focus listener for address fields. Mode 0 puts the cursor at the end of the text when focused;
 * any other mode re-sets the text and moves the cursor to its end.
 */

public final class AddressFocusListener implements View.OnFocusChangeListener {
    public final AddressAutoCompleteTextView target;

    public final int switch_mode;

    public AddressFocusListener(AddressAutoCompleteTextView target, int mode) {
        switch_mode = mode;
        this.target = target;
    }

    /**
     * Mode 0 acts only on gaining focus: it passes focus to the inner field and treats null text
     * as length 0. Other modes run on both gain and loss and expect non-null text.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (switch_mode) {
            case 0:
                if (hasFocus) {
                    target.editText.requestFocus();
                    int length = target.editText.getText() == null ? 0 : target.editText.getText().length();
                    target.editText.setSelection(length);
                }
                return;
            default: {
                CharSequence text = target.editText.getText();
                target.editText.setText(text);
                target.editText.setSelection(text.length());
                return;
            }
        }
    }
}
