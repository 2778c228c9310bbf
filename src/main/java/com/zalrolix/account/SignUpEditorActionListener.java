/*
 * Editor action listener for the sign-up form: in any mode other than 0, the IME done action calls
 * the fragment's submitSignUp. It always returns false, so the text view still runs its default
 * handling for the action.
 */
package com.zalrolix.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SignUpEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final BaseSignUpFragment fragment;

    public SignUpEditorActionListener(BaseSignUpFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                return false;
            default:
                // IME "done" submits the form
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this.fragment.submitSignUp();
                }
                return false;
        }
    }
}
