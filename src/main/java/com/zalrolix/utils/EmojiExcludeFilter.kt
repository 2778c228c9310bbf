package com.zalrolix.utils

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil

/**
 * The filter rejects a whole insertion that contains emoji or illegal characters. Otherwise it
 * strips right-to-left characters.
 */
class EmojiExcludeFilter : InputFilter {

    /**
     * This method is called when the buffer is going to replace the range dstart .. dend of dest with the new text from the range start .. end of source. Return the CharSequence that you would like to have placed there instead, including an empty string if appropriate, or null to accept the original replacement. Be careful to not to reject 0-length replacements, as this is what happens when you delete text. Also beware that you should not attempt to make any changes to dest from this method; you may only examine it.
     *
     * @param source
     *      the new text being entered
     * @param start
     *      source开始的位置，开始的是CharSequence，结束位置-1
     * @param end
     *      source结束的位置
     * @param dest
     *      the buffer that will be modified if you don't filter the text
     * @param dstart
     *      the start offset of the range in dest that will be replaced by the filter result
     * @param dend
     *      the end offset of the range in dest that will be replaced by the filter result
     *
     * @return
     *      the CharSequence that you would like to have placed there instead, including an empty string if appropriate, or null to accept the original replacement as is.
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Only the inserted slice is checked. dest is never read or changed.
        val str = source.subSequence(start, end).toString()
        var removeEmoji = EmojiUtil.removeEmoji(str)
        // The illegal-character pass is skipped when nothing is left after emoji removal.
        if (!TextUtils.isEmpty(removeEmoji)) {
            removeEmoji = EmojiUtil.removeIllegalCharactor(removeEmoji)
        }
        // no emoji or illegal characters were removed
        if (str == removeEmoji!!) {
            var filterStr = ""
            if (!TextUtils.isEmpty(removeEmoji)) {
                val filterSB = StringBuilder()
                for (item in removeEmoji!!) {
                    // Directionality is checked per UTF-16 char, not per code point.
                    val direction = Character.getDirectionality(item)
                    if (direction != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        && direction != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        && direction != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        && direction != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE
                    ) {
                        filterSB.append(item)
                    }
                }
                // If every char was right-to-left, filterStr stays "" and the insertion is
                // dropped.
                if (filterSB.length != 0) {
                    filterStr = filterSB.toString()
                }
            }

            // have filter arabic char
            return if (removeEmoji != filterStr) {
                // The remaining chars replace the insertion. For example, typing "aא" yields "a".
                filterStr
            } else {
                // nothing filtered, accept the original
                null
            }

        }
        // The whole insertion is discarded, including any valid characters around the removed
        // ones.
        return ""
    }
}
