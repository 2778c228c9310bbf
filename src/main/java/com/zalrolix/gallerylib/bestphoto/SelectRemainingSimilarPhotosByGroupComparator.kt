/*
 * Orders lists of BestPhotoItem by their first item's score, highest first, by swapping o1 and o2.
 * An empty list scores Float.MIN_VALUE, the smallest positive float.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlin.comparisons.compareValues

class SelectRemainingSimilarPhotosByGroupComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val score1 = (o2 as List<BestPhotoItem>).firstOrNull()?.score ?: Float.MIN_VALUE
        val score2 = (o1 as List<BestPhotoItem>).firstOrNull()?.score ?: Float.MIN_VALUE
        return compareValues(score1, score2)
    }
}
