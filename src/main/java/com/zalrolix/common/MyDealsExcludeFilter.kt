/*
 * Filters text as it is typed in five steps: strip illegal characters, strip emoji, drop code
 * points that InvalidCharRangesHelper lists for the configured font, and drop right-to-left
 * characters. Last, it compares the outcome with the input. Only the inserted range is examined,
 * never the existing text.
 */
package com.zalrolix.common

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil

/**
 * EditText filter that removes illegal characters, emoji, code points the font cannot show
 * and right-to-left characters
 */
open class MyDealsExcludeFilter(val fontName: String?) : InputFilter {
    /**
     * Follows the InputFilter contract: returning null keeps the typed text as is, and any
     * returned text replaces source[start, end).
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        val input = source.subSequence(start, end).toString()
        Log.i("MyDealsExcludeFilter", "filter before:$input")

        var result: String? = EmojiUtil.removeIllegalCharactor(true, input)
        result = EmojiUtil.removeEmoji(result)

        // Drop the code points that the font marks as not supported
        val font = fontName
        // The font step is skipped when no font name is set or an earlier step returned null.
        if (!font.isNullOrEmpty() && result != null) {
            val text: String = result
            val builder = StringBuilder()
            var keepText = false
            try {
                // keepText leaves the result unchanged; otherwise the result becomes the builder's
                // text. For example, if the font's set holds the code point of "é", typing "café"
                // yields "caf".
                if (text.isEmpty()) {
                    keepText = true
                } else {
                    val excludedCodePoints = InvalidCharRangesHelper.invalidCodePoints[font]
                    if (excludedCodePoints.isNullOrEmpty()) {
                        keepText = true
                    } else {
                        // Walks by code point rather than char so that surrogate pairs are checked
                        // and appended as one unit.
                        val codePointCount = text.codePointCount(0, text.length)
                        for (index in 0 until codePointCount) {
                            val codePoint = text.codePointAt(text.offsetByCodePoints(0, index))
                            val character = String(Character.toChars(codePoint))
                            Log.i("CodePoint", "$character code_point: $codePoint")
                            if (!excludedCodePoints.contains(codePoint)) {
                                builder.append(character)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            if (!keepText) {
                result = builder.toString()
            }
        }

        // This step tests single UTF-16 chars, and a null or empty result becomes "", which
        // rejects the typed text.
        result = if (!result.isNullOrEmpty()) result.filter {
            !(Character.getDirectionality(it) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || Character.getDirectionality(it) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                    || Character.getDirectionality(it) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || Character.getDirectionality(it) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE
                    )
        } else ""

        Log.i("MyDealsExcludeFilter", "filter after:$result")

        // Returning null for unchanged text lets the framework keep the original source, including
        // its spans.
        return if (!TextUtils.equals(result, input)) result else null
    }

}
