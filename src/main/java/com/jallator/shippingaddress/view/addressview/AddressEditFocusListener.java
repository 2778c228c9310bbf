/*
 * Moves focus from an address field's layout into its inner edit text whenever the layout gains
 * focus, and puts the cursor after the last character.
 */
package com.jallator.shippingaddress.view.addressview;

import android.view.View;

class AddressEditFocusListener implements View.OnFocusChangeListener {
    public final AddressEditView editView;

    public AddressEditFocusListener(AddressEditView editView) {
        this.editView = editView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            AddressEditView addressEditView = this.editView;
            addressEditView.editText.requestFocus();
            // A null text counts as length 0, so the cursor goes to index 0.
            int pos = addressEditView.editText.getText() == null ? 0 : addressEditView.editText.getText().length();
            addressEditView.editText.setSelection(pos);
        }
    }
}
