package com.alnoro.jallator.workflow.pages.payment;

import android.view.KeyEvent;
import android.view.View;

public final class BackspaceKeyListener implements View.OnKeyListener {

    public final PaymentActivity activity;

    public BackspaceKeyListener(PaymentActivity paymentActivity) {
        super();
        this.activity = paymentActivity;
    }
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acts only on key-down of KEYCODE_DEL. Any other key event returns false
        // and is left to default handling.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
            return false;
        }
        activity.getZipEdit().getEditText().setText("");
        // Removing the listener makes this one-shot: only the first backspace clears the whole
        // field.
        activity.getZipEdit().getEditText().setOnKeyListener((View.OnKeyListener) null);
        return true;
    }
}
