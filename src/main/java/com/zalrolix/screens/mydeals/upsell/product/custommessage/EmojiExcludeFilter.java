/*
 * Filters each inserted piece of text by removing emoji and then removing the characters that
 * EmojiUtil rejects; the result replaces the inserted range.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;

public class EmojiExcludeFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inputAsString = source.subSequence(start,end).toString();
        String replacedEmptyText = EmojiUtil.removeEmoji(inputAsString);
        // An empty result is returned unchanged, so nothing is inserted for that edit.
        if(!TextUtils.isEmpty(replacedEmptyText)) {
            return EmojiUtil.removeIllegalCharactor(replacedEmptyText);
        }
        return replacedEmptyText;
    }
}
