/*
 * Page id whose key depends on noThanks: "smartAlbumsNoThanks" when true, otherwise "smartAlbums".
 */
package com.zalrolix.gallerylib.local.util

public class LocalSmartAlbumsId(
    val noThanks: Boolean
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return if(noThanks) "smartAlbumsNoThanks" else "smartAlbums"
    }
}
