/*
 * Editor-action hook that commits caption edits for a DynamicTextEditFragment when the soft
 * keyboard reports its done action.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * On the done action, save the captions; returning false keeps the default handling.
 */
public final class DynamicTextEditorActionListener implements TextView.OnEditorActionListener {
    public final DynamicTextEditFragment fragment;

    public DynamicTextEditorActionListener(DynamicTextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key arrives with IME_NULL as the actionId, so it does not save.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.saveCaptions();
        }
        return false;
    }
}
