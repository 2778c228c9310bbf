/*
 * Supplies the shared-albums list: loadAlbums, overriding BaseGooglePhotoAlbumsPage, fetches it
 * from GooglePhotoRepository.getInstance() on the IO dispatcher, keeping the fetch off the calling
 * thread.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import com.zalrolix.gallerylib.googlephoto.bean.Album
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.GooglePhotoRepository

class GooglePhotoSharedAlbumsPage : BaseGooglePhotoAlbumsPage() {
    override suspend fun loadAlbums(): List<Album> {
        val googlePhotoRepository = GooglePhotoRepository.getInstance()
        return withContext(Dispatchers.IO) {
            googlePhotoRepository.loadSharedAlbums()
        }
    }
}
