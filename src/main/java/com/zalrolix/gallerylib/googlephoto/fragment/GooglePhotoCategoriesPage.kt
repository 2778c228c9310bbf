/*
 * Fills the shared albums page with category entries that getCategories builds from the singleton
 * Google Photos repository, in place of real albums.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import categories.getCategories
import com.zalrolix.gallerylib.googlephoto.bean.Album
import repository.GooglePhotoRepository

class GooglePhotoCategoriesPage : BaseGooglePhotoAlbumsPage() {
    override suspend fun loadAlbums(): List<Album> {
        return getCategories(GooglePhotoRepository.instance)
    }
}
