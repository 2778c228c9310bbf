/*
 * Supplies the albums page with albums fetched from the singleton Google Photos repository,
 * running the fetch on the IO dispatcher so it stays off the caller's thread.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import com.zalrolix.gallerylib.googlephoto.bean.Album
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.GooglePhotoRepository

class GooglePhotoAlbumsPage : BaseGooglePhotoAlbumsPage() {

    override suspend fun loadAlbums(): List<Album> {
        val repository = GooglePhotoRepository.instance
        return withContext(Dispatchers.IO) {
            repository.fetchAlbums()
        }
    }
}
