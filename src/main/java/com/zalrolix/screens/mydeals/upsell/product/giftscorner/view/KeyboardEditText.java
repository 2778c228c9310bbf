/*
 * A Material text field that tells an optional listener when Back is released while the input
 * method is active, then lets normal Back handling continue.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

public class KeyboardEditText extends TextInputEditText {

    public interface KeyboardListener {
        void onBackPressed();
    }

    /**
     * Null by default, and it can also be set directly because the field is public.
     */
    public KeyboardListener keyboardListener;

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP triggers the callback, so each press notifies once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if(keyboardListener != null)
                    keyboardListener.onBackPressed();
            }
        }
        // The event is never consumed here, and the superclass result is returned either way.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
