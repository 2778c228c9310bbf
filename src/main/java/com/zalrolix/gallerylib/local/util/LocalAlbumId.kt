/*
 * Identifies an album page by its id string, keyed "album:<id>". Equality and hash use only id, so
 * ALL_PHOTOS equals any LocalAlbumId("AllPhotos").
 */
package com.zalrolix.gallerylib.local.util

public class LocalAlbumId(
    val id: String
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return "album:$id"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalAlbumId) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        val ALL_PHOTOS = LocalAlbumId("AllPhotos")
        val CAMERA = LocalAlbumId("Camera")
    }
}
