/*
 * Orders LocalBean items by overallScore, highest first; comparing any other type fails the cast.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.LocalBean

class DeduplicateScoreComparator: Comparator<Any> {
    override fun compare(item1: Any?, item2: Any?): Int {
        //照片按综合评分从大到小排列
        return compareValues((item2 as LocalBean).overallScore, (item1 as LocalBean).overallScore)
    }
}
