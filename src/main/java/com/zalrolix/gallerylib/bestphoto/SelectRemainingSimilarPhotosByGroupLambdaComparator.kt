/*
 * Descending-score ordering for BestPhotoItem values; swapping the arguments reverses the natural
 * order.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlin.comparisons.compareValues

class SelectRemainingSimilarPhotosByGroupLambdaComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as BestPhotoItem).score, (a as BestPhotoItem).score)
}
