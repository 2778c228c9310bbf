package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont

/**
 * Keeps per-font character and replacement tables, keyed by font style, for the whole process.
 */
class RealScriptCharacterChecker {
    companion object {

        // characters each font can render
        private val messageFontFilterMap = HashMap<String, MutableList<Char>>()

        // character replacements each font needs before rendering
        private val messageFontAcssiiMap = HashMap<String, MutableMap<Int, Int>>()

        /**
         * The font's runes (fontSource) are a comma-separated list of decimal code points, so
         * "65,66" allows 'A' and 'B'. A blank or non-numeric entry makes toInt throw. A later font
         * with the same style replaces the earlier entry.
         */
        @JvmStatic
        fun addFontHelper(fonts: List<WDFont>?) {
            fonts?.forEach { font ->
                val ascii = font.fontSource.split(",").map { it.toInt().toChar() }.toMutableList()
                // Newline and space are always allowed, whatever the font lists.
                ascii.add('\n')
                ascii.add(' ')
                messageFontFilterMap[font.fontStyle] = ascii
                messageFontAcssiiMap[font.fontStyle] = font.codeMap.toMutableMap()
                font.intList?.let { sizes ->
                    RealScriptFontSizeHelper.fontSizeMap[font.fontStyle] = sizes
                }
            }
        }

        /**
         * Keeps only characters the font allows, in order. An unknown or null font has no table,
         * so every character is dropped and the result is empty.
         */
        @JvmStatic
        fun checkById(fontName: String?, inputString: String): String {
            val ascii = messageFontFilterMap[fontName]
            val stringBuilder = StringBuilder()
            for (ch in inputString) {
                ascii?.let {
                    if (it.contains(ch)) {
                        stringBuilder.append(ch)
                    }
                }
            }
            return stringBuilder.toString()
        }

        /**
         * A null text gives "". An unknown font returns the text unchanged.
         */
        @JvmStatic
        fun getRSString(fontName: String?, text: String?): String {
            var result = text ?: ""
            val map = messageFontAcssiiMap[fontName]
            // Replacements run one after another in map order, so one replacement's output can be
            // replaced again by a later entry.
            map?.forEach { entry ->
                result = result.replace(entry.key.toChar(), entry.value.toChar())
            }
            return result
        }
    }
}
