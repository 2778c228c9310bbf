/*
 * Orders gallery beans by overall score, lowest first.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.bean.BaseGalleryBean

import kotlin.comparisons.compareValues

internal class ApplySliderValueAscendingComparator : Comparator<BaseGalleryBean> {
    override fun compare(o1: BaseGalleryBean, o2: BaseGalleryBean): Int {
        // Passing o1 before o2 gives ascending order; swapping them reverses it.
        return compareValues(o1.overallScore, o2.overallScore)
    }
}
