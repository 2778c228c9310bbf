/*
 * Sorts photo items by ascending creation time.
 */
package com.zalrolix.calendar.mode

import java.util.Comparator

internal class CreatedTimeComparator : Comparator<CALPhotoItem> {
    override fun compare(p1: CALPhotoItem, p2: CALPhotoItem): Int {
        // Only the sign counts: times 5 and 3 give 2, so the result is 1.
        val diff = p1.createdTime - p2.createdTime
        if (diff > 0) {
            return 1
        } else if (diff < 0) {
            return -1
        } else {
            return 0
        }
    }
}
