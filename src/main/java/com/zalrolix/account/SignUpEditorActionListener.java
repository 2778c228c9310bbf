package com.zalrolix.account;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SignUpEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final BaseSignUpFragment fragment;

    public SignUpEditorActionListener(BaseSignUpFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Mode 0 ignores every editor action. Both branches return false, so the default IME
        // handling still runs after a submit.
        switch (this.mode) {
            case 0:
                return false;
            default:
                // IME "done" submits the form
                if (i == 6) {
                    this.fragment.submitSignUp();
                }
                return false;
        }
    }
}
