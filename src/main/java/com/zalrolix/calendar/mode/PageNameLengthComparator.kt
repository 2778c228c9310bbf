package com.zalrolix.calendar.mode

import java.util.Comparator

internal class PageNameLengthComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        if (o1.length < o2.length) {
            return -1
        } else if (o1.length == o2.length) {
            // Same length: names without "p" come first, names with it compare by the number
            // left after removing "p" (toInt throws on non-digits), and ties compare as text.
            val hasP1 = o1.contains("p")
            val hasP2 = o2.contains("p")
            if (hasP1 != hasP2) {
                return if (hasP1) 1 else -1
            }
            if (hasP1) {
                val byNumber = o1.replace("p", "").toInt().compareTo(o2.replace("p", "").toInt())
                if (byNumber != 0) {
                    return byNumber
                }
            }
            return o1.compareTo(o2)
        }

        return 1
    }
}
