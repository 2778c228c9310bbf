/*
 * Orders local beans newest first, by taken time or, when that is not positive, by modified time.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.LocalBean

import kotlin.comparisons.compareValues

internal class ApplySortOrderDescendingDateComparator1 : Comparator<LocalBean> {
    override fun compare(o1: LocalBean, o2: LocalBean): Int {
        val d1 = o2.takenTime.takeIf { it > 0 } ?: o2.modifiedTime
        val d2 = o1.takenTime.takeIf { it > 0 } ?: o1.modifiedTime
        // d1 comes from o2, so the larger date sorts first.
        return compareValues(d1, d2)
    }
}
