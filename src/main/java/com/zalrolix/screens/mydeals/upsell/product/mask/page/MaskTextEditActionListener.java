/*
 * Commits the caption when the keyboard's done action fires.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * All of the event objects related to action
 */
public final class MaskTextEditActionListener implements TextView.OnEditorActionListener {
    @NonNull
    public final MaskTextEditFragment fragment;

    public MaskTextEditActionListener(@NonNull MaskTextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.commitCaption();
        }
        // Returning false leaves the action unconsumed, so the system still performs its default
        // handling after the commit.
        return false;
    }
}
