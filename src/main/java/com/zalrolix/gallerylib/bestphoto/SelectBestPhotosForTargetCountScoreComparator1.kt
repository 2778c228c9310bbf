/*
 * Sorts BestPhotoItem values highest score first; other argument types fail the cast.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlin.comparisons.compareValues

class SelectBestPhotosForTargetCountScoreComparator1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as BestPhotoItem).score, (a as BestPhotoItem).score)
}
