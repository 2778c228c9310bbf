/*
 * Orders text objects by ascending groupId, and a missing groupId counts as zero.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.TextObject

class TextListSortedByComparator : Comparator<TextObject> {
    override fun compare(o1: TextObject, o2: TextObject): Int {
        val v1 = o1.groupId ?: 0
        val v2 = o2.groupId ?: 0
        return v1.compareTo(v2)
    }
}
