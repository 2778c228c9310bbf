/*
 * Orders BestPhotoItem values by score, highest first; each argument is cast unchecked.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlin.comparisons.compareValues

class SelectBestPhotosScoreComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as BestPhotoItem).score, (a as BestPhotoItem).score)
}
