/*
 * Acts on the editText held by a SmartStreetAutoCompleteTextView, not on the clicked view v.
 */
package com.jallator.shippingaddress.view.addressview;

import android.view.View;

/**
 * Re-applies the current text and moves the cursor to its end on click.
 */
public final class RestoreCursorClickListener implements View.OnClickListener  {
    public final SmartStreetAutoCompleteTextView autoComplete;

    public RestoreCursorClickListener(SmartStreetAutoCompleteTextView autoComplete) {
        this.autoComplete = autoComplete;
    }

    @Override
    public final void onClick(View v) {
        int i = SmartStreetAutoCompleteTextView.DEFAULT_POSITION;
        CharSequence text = autoComplete.editText.getText();
        autoComplete.editText.setText(text);
        // The length comes from the text read before setText, which is the same text, so the caret
        // lands at its end; a 12-character street gives position 12 and an empty field gives 0.
        autoComplete.editText.setSelection(text.length());
    }
}
