/*
 * Orders photos by ascending capture time, so sorting with it places earlier photos first.
 */
package com.zalrolix.gallerylib.smartalbum

class TimeBasedGroupsComparator : Comparator<SmartAlbumPhoto> {
    override fun compare(o1: SmartAlbumPhoto, o2: SmartAlbumPhoto): Int {
        // Treat null capturedAt as earliest
        return compareValues(o1.capturedAt, o2.capturedAt)
    }
}
