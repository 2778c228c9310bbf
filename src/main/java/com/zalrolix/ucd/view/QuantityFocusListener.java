/*
 * When the input loses focus, sends the current quantity to debounceQuantityChange with a delay of
 * 0 ms; gaining focus does nothing.
 */
package com.zalrolix.ucd.view;

import android.view.View;

public final class QuantityFocusListener implements View.OnFocusChangeListener {
    public final UucdQuantityLayout layout;

    public QuantityFocusListener(UucdQuantityLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int defaultValue = UucdQuantityLayout.DEFAULT_VALUE;
        if (!hasFocus) {
            UucdQuantityLayout layout = this.layout;
            layout.debounceQuantityChange(layout.getCurrentQuantity(), 0L);
        }
    }
}
