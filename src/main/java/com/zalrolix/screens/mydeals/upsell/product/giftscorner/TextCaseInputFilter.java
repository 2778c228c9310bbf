/*
 * An InputFilter that drops any inserted text containing emoji or illegal characters, and can
 * convert clean text to lower or upper case. Returning null keeps the source as typed. Returning
 * "" discards the whole insertion.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.zalrolix.fplib.tools.Utils;

public final class TextCaseInputFilter implements InputFilter {
    public final String caseMode;

    public TextCaseInputFilter(String caseMode) {
        this.caseMode = caseMode;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String withoutEmoji = Utils.removeEmoji(input);
        // Text made only of emoji, or an empty source such as a deletion, leaves nothing here and
        // returns "". A deletion still works because nothing was being inserted.
        if (!TextUtils.isEmpty(withoutEmoji)) {
            String cleaned = Utils.removeIllegalCharacters(withoutEmoji);
            // Input that needed no cleaning is accepted, optionally case-converted
            if (input.equals(cleaned)) {
                String mode = caseMode;
                if (!TextUtils.isEmpty(mode)) {
                    // Any case mode other than "lower" or "upper" accepts the text as typed. The
                    // conversions use the default locale.
                    if (mode.equals("lower")) {
                        return cleaned.toLowerCase();
                    }
                    if (mode.equals("upper")) {
                        return cleaned.toUpperCase();
                    }
                }
                return null;
            }
        }
        return "";
    }
}
