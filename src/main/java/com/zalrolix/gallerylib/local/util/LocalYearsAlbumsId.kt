/*
 * Page id with the fixed key "yearAlbums" and reference equality.
 */
package com.zalrolix.gallerylib.local.util

public class LocalYearsAlbumsId : LocalSecondaryPageId {
    override fun toKey(): String {
        return "yearAlbums"
    }
}
