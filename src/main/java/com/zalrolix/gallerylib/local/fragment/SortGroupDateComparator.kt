/*
 * Orders LocalBean items by date, latest first, using takenTime when positive and modifiedTime
 * otherwise; for example, takenTime 0 and modifiedTime 500 sorts as 500.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.LocalBean

class SortGroupDateComparator : Comparator<Any> {
    override fun compare(p0: Any?, p1: Any?): Int {
        val date1 = (p1 as LocalBean).takenTime.takeIf { it > 0 } ?: p1.modifiedTime
        val date2 = (p0 as LocalBean).takenTime.takeIf { it > 0 } ?: p0.modifiedTime
        return compareValues(date1, date2)
    }
}
