/*
 * Builds the album photo count event from four optional values, each stored under its own property
 * key.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "PhotoSelection.Album.PhotoCount" of the tracking plan; properties that are null are left out. */
class PhotoSelectionAlbumPhotoCount(
    albumName: String? = null,
    photoCount: Int? = null,
    workFlow: String? = null,
    albumType: String? = null,
) : BaseEvent() {
    init {
        eventType = "PhotoSelection.Album.PhotoCount"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                // Only non-null arguments become properties, so an event built with just
                // photoCount = 12 carries the single entry photoCount → 12.
                if (albumName != null) this["albumName"] = albumName
                if (photoCount != null) this["photoCount"] = photoCount
                if (workFlow != null) this["workFlow"] = workFlow
                if (albumType != null) this["albumType"] = albumType
            }
    }
}
