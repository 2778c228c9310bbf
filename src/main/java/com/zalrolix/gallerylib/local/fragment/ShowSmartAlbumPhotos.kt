/*
 * Suspending wrapper that hands one smart album to the page to process and show.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.smartalbum.SmartAlbum

class ShowSmartAlbumPhotos(private val page: LocalMainPage, private val album: SmartAlbum) {
    suspend fun invoke() {
        page.processAndShowSmartAlbumPhotos(album)
    }
}
