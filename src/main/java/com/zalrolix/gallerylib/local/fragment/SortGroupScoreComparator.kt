/*
 * Orders LocalBean items by overallScore, highest first, by comparing the second argument against
 * the first.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.LocalBean

class SortGroupScoreComparator : Comparator<Any> {
    override fun compare(p0: Any?, p1: Any?): Int {
        return compareValues((p1 as LocalBean).overallScore, (p0 as LocalBean).overallScore)
    }
}
