/*
 * Page id with the fixed key "albums" and reference equality.
 */
package com.zalrolix.gallerylib.local.util

public class LocalAlbumsId : LocalSecondaryPageId {
    override fun toKey(): String {
        return "albums"
    }
}
