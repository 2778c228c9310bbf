/*
 * Orders local beans by overall score, highest first.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.LocalBean

import kotlin.comparisons.compareValues

internal class ApplySortOrderDescendingScoreComparator2 : Comparator<LocalBean> {
    override fun compare(o1: LocalBean, o2: LocalBean): Int {
        // Passing o2 before o1 reverses natural order, so scores 9 and 5 sort 9 first.
        return compareValues(o2.overallScore, o1.overallScore)
    }
}
