/*
 * Page id with the fixed key "smartAlbumPhotos" and reference equality.
 */
package com.zalrolix.gallerylib.local.util

public class LocalSmartAlbumPhotosId : LocalSecondaryPageId {
    override fun toKey(): String {
        return "smartAlbumPhotos"
    }
}
