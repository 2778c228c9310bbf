package com.zalrolix.calendar.mode

import java.util.Comparator

internal class PageNameLengthComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        if (o1.length < o2.length) {
            return -1
        } else if (o1.length == o2.length) {
            // Same length compares the numbers left after removing "p"; toInt throws on
            // non-digits.
            if (!o1.contains("p") || !o2.contains("p") || o1.replace("p", "").toInt() <= o2.replace("p", "").toInt()) {
                return -1
            }
        }

        return 1
    }
}
