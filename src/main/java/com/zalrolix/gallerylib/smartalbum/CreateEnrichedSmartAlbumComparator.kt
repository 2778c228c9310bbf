package com.zalrolix.gallerylib.smartalbum

/**
 * Comparator for photos by capturedAt time.
 */
class CreateEnrichedSmartAlbumComparator : Comparator<SmartAlbumPhoto> {
    /**
     * Ascending by capturedAt; compareValues orders a null capturedAt before any non-null value.
     */
    override fun compare(o1: SmartAlbumPhoto, o2: SmartAlbumPhoto): Int {
        return compareValues(o1.capturedAt, o2.capturedAt)
    }
}
