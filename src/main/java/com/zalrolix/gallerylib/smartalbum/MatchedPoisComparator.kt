/*
 * Orders POIs by descending photo count, because the arguments are compared in swapped order.
 */
package com.zalrolix.gallerylib.smartalbum

class MatchedPoisComparator : Comparator<PoiWithCount> {
    override fun compare(o1: PoiWithCount, o2: PoiWithCount): Int {
        return compareValues(o2.photoCount, o1.photoCount)
    }
}
