/*
 * Page id keyed "recentMonth:<index>:<albumName>". It is compared by reference because equals is
 * not overridden.
 */
package com.zalrolix.gallerylib.local.util

public class LocalRecentMonthAlbumId(
    val index: Int,
    val albumName: String
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return "recentMonth:$index:$albumName"
    }
}
