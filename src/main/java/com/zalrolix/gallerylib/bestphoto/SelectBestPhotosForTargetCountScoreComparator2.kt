/*
 * Compares b's score to a's, giving descending score order for BestPhotoItem arguments.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlin.comparisons.compareValues

class SelectBestPhotosForTargetCountScoreComparator2<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as BestPhotoItem).score, (a as BestPhotoItem).score)
}
