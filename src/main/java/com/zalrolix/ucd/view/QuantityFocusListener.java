package com.zalrolix.ucd.view;

import android.view.View;

public final class QuantityFocusListener implements View.OnFocusChangeListener {
    public final UucdQuantityLayout layout;

    public QuantityFocusListener(UucdQuantityLayout uucdQuantityLayout) {
        this.layout = uucdQuantityLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int defaultValue = UucdQuantityLayout.DEFAULT_VALUE;
        // Only when focus is lost is the current quantity passed on, with a zero delay so it is
        // not held back.
        if (!z) {
            UucdQuantityLayout uucdQuantityLayout = this.layout;
            uucdQuantityLayout.debounceQuantityChange(uucdQuantityLayout.getCurrentQuantity(), 0L);
        }
    }
}
