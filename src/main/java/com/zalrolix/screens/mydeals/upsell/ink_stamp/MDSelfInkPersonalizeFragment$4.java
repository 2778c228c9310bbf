/*
 * Key listener for the initials field that accepts only the 52 ASCII letters returned by
 * getAcceptedChars, and reports text input with word capitalization as its input type.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

import java.util.Locale;

class MDSelfInkPersonalizeFragment$4 extends DigitsKeyListener {
    public MDSelfInkPersonalizeFragment$4(Locale locale) {
        super(locale);
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
    }

    @Override
    public char[] getAcceptedChars() {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                .toCharArray();
    }
}
