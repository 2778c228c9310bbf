/*
 * Puts higher-scoring BestPhotoItem values first; non-BestPhotoItem arguments throw on the cast.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlin.comparisons.compareValues

class SelectTargetPhotosAfterSimilarityComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as BestPhotoItem).score, (a as BestPhotoItem).score)
}
