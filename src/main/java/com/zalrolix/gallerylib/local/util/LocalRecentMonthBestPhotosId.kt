/*
 * Page id keyed "recentMonthBestPhotos:<index>:<albumName>". It is compared by reference because
 * equals is not overridden.
 */
package com.zalrolix.gallerylib.local.util

class LocalRecentMonthBestPhotosId(
    val index: Int,
    val albumName: String
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return "recentMonthBestPhotos:$index:$albumName"
    }

}
