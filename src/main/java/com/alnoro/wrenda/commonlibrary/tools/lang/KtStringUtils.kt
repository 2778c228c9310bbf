/*
 * Null-tolerant String extensions for newline handling, trimming spaces, finding substring
 * positions and checking emptiness. A null input yields null, an empty list or false instead of
 * throwing.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang

/**
 * 将输入字符串中的字符串"\\n"替换为换行符。
 *
 * @return 如果输入字符串为 null，则返回 null，否则返回替换后的字符串。
 */
fun String?.fixNewLine(): String? {
    if (this == null) {
        return null
    }
    // Replaces the two characters backslash and n with a real line feed.
    return this.replace("\\n", "\n")
}

/**
 * 将输入字符串中的换行符替换为空格。
 *
 * @return 如果输入字符串为 null，则返回 null，否则返回替换后的字符串。
 */
fun String?.ignoreNewLine(): String? {
    if (this == null) {
        return null
    }
    return this.replace("\n", " ")
}

/**
 * 移除字符串首尾的空格。
 *
 * @return 如果输入字符串为 null，则返回 null，否则返回移除首尾空格后的字符串。
 */
fun String?.removeExtraSpace(): String? {
    if (this != null) {
        var startIndex = 0
        var endIndex = this.length - 1
        var startFound = false

        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            // Only the space character is trimmed, and tabs and line feeds are kept. Example: "
            // ab " ends with startIndex 2 and endIndex 3, giving "ab".
            val isCharOrLF = this[index] == ' '

            if (!startFound) {
                if (!isCharOrLF) {
                    startFound = true
                } else {
                    startIndex++
                }
            } else {
                if (!isCharOrLF) {
                    break
                } else {
                    endIndex--
                }
            }
        }
        // An empty or all-space string leaves startIndex past endIndex, so the result is empty.
        return this.subSequence(startIndex, endIndex + 1).toString()
    }
    return null
}

/**
 * 获取输入字符串中所有给定字符的位置。
 *
 * @param char 要查找的字符。
 * @return 包含所有给定字符位置索引的列表。
 */
fun String?.getCharPositions(char: String): List<Int> {
    val ret = mutableListOf<Int>()
    if (this.isNullOrEmpty()) {
        return ret
    }

    var index = this.indexOf(char, 0)
    while (index != -1){
        ret.add(index)
        // Searching from index + 1 lets matches overlap, e.g. "aa" in "aaa" gives [0, 1].
        index = this.indexOf(char, index + 1)
    }

    return ret
}


@JvmOverloads
fun String?.notNullOrEmpty(block: ((String) -> Unit)? = null): Boolean =
    !(this.isNullOrEmpty()).also {
        if (!it) {
            block?.invoke(this!!)
        }
    }
