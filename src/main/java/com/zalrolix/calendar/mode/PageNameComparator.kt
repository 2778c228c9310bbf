/*
 * Orders page names: covers first, rears last, then by dash-split parts compared as text.
 */
package com.zalrolix.calendar.mode

import java.util.Comparator

internal class PageNameComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        // Matching is case-insensitive, so "Cover" and "rear" count too.
        if (o1.uppercase().contains("COVER") || o2.uppercase().contains("REAR")) {
            return -1
        } else if (o2.uppercase().contains("COVER")) {
            return 1
        } else if (o1.uppercase().contains("REAR")) {
            return 1
        }

        // trailing empty parts are dropped, as String.split in Java does
        val arr1 = o1.split("-").dropLastWhile { it.isEmpty() }
        val arr2 = o2.split("-").dropLastWhile { it.isEmpty() }
        // Names without a dash compare equal, e.g. "intro" against "1-2" gives 0.
        if (arr1.size <= 1 || arr2.size <= 1) {
            return 0
        }

        if (arr1[0] == arr2[0]) {
            // With the same prefix, second parts compare as text, so "1-10" precedes "1-9".
            return arr1[1].compareTo(arr2[1])
        } else {
            return arr1[0].compareTo(arr2[0])
        }
    }
}
