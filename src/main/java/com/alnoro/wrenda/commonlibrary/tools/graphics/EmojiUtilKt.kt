/*
 * Helpers that match parser nodes against EmojiUtil's list and render strings as escaped UTF-16
 * units. Both strip variation selectors U+FE00–U+FE0F and the zero-width joiner U+200D.
 */
@file:JvmName("EmojiUtilKt")

package com.alnoro.wrenda.commonlibrary.tools.graphics

import java.util.Locale

private val variationSelectorRegex = "[\\ufe00-\\ufe0f\\u200d]".toRegex()

fun isNodeInEmojiList(node: EmojiParser.Node?): Boolean {
    val emojiNodes = EmojiUtil.emojiNodes
    if (node == null || emojiNodes.isNullOrEmpty()) {
        return false
    }
    // compare node first.
    val matchedNode = emojiNodes.firstOrNull { it.str == node.str }
        ?: emojiNodes.firstOrNull { it.str.trimIllegal() == node.str.trimIllegal() }
    // An exact text match is tried before the stripped comparison.
    return matchedNode != null
}

fun stringToUnicode(str: String?): String {
    if (str == null || str.isEmpty()) {
        return ""
    }

    val noVariationSelectorStr = str.replace(variationSelectorRegex, "")

    val sb = StringBuilder()
    // convert to unicode
    noVariationSelectorStr.toCharArray().indices.forEach {
        // Each UTF-16 char, not code point, becomes four lowercase hex digits, so "A" gives 0041.
        val hexStr =
            "%04X".format(noVariationSelectorStr.toCharArray()[it].toInt()).lowercase(Locale.getDefault())
        sb.append("\\\\u").append(hexStr)
    }
    return sb.toString()
}

fun CharSequence.trimIllegal(): String {
    if (isEmpty()) {
        return ""
    }
    return replace(variationSelectorRegex, "")
}
