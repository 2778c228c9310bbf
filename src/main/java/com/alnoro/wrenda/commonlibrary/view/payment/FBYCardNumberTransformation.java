/*
 * Masks a card number for display. Input of eight or more characters becomes four bullets, a space
 * and the last four characters, left-padded with NUL characters up to the source length. Shorter
 * input is returned unchanged.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Arrays;

public class FBYCardNumberTransformation implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source.length() >= 8) {
            StringBuilder maskStr = new StringBuilder();
            maskStr.append("•").append("•").append("•").append("•").append(" ");
            maskStr.append(source.subSequence(source.length() - 4, source.length()));
            // Example: 16 digits give a 9-character mask, so 7 NUL characters are prepended to
            // reach 16. Exactly 8 characters give 9 with no padding, one more than the source.
            if (source.length() > maskStr.length()) {
                char[] filler = new char[source.length() - maskStr.length()];
                Arrays.fill(filler, (char) 0);
                maskStr.insert(0, filler);
            }
            return maskStr.toString();
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
