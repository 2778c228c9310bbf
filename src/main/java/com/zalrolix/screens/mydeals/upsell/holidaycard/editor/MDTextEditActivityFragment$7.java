/*
 * Commits the caption when the editor action ID is 6 or an Enter key goes down. It clears the
 * fragment's textChanged flag and then runs applyEdits.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.view.KeyEvent;
import android.widget.TextView;

class MDTextEditActivityFragment$7 implements TextView.OnEditorActionListener {
    public final MDTextEditActivityFragment fragment;
    public MDTextEditActivityFragment$7(MDTextEditActivityFragment holidayCardActivityFragment) {
        this.fragment = holidayCardActivityFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
        if (actionID == 6 || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            this.fragment.textChanged = false;
            this.fragment.applyEdits();
        }
        // Returning false leaves the event unconsumed, so the text view's default handling still
        // runs.
        return false;
    }
}
