/*
 * Describes a Google Photos album as a gallery item. All fields read from the service can be null,
 * so each gallery accessor falls back to defaultId or an empty string. The type field and the
 * nested albums list let one Album act as a grouping of other albums. The companion holds ids and
 * names for groupings made inside the app.
 */
package com.zalrolix.gallerylib.googlephoto.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

data class Album(
    var coverPhotoBaseUrl: String?,
    val coverPhotoMediaItemId: String?,
    val id: String?,
    val mediaItemsCount: Int?,
    val productUrl: String?,
    val title: String?,
    var type: AlbumType = AlbumType.ALBUM_TYPE_ALBUM,
    val albums: List<Album> = emptyList()
): BaseGalleryBean() {
    companion object {
        /**
         * These ids belong to groupings made by the app, such as all photos or favorites, and not
         * to albums returned by the service.
         */
        const val ALBUM_ALL_PHOTOS_ID = "GooglePhotoAll"
        const val NAME_ALL_PHOTOS = "All Photos"
        const val ALBUM_FAVORITES_ID = "GooglePhotoFavorites"
        const val NAME_FAVORITES = "Favorites"
        const val ALBUM_CATEGORY_ID = "GooglePhotosCategoryAlbum"
        const val NAME_CATEGORIES = "Categories"
        const val ALBUM_YEAR_ID = "GooglePhotosYearAlbum"
        const val NAME_YEARS = "Years"
        const val ALBUM_MONTH_ID = "GooglePhotosMonthAlbum"
        const val NAME_MY_ALBUMS = "My Albums"
        const val NAME_SHARED_ALBUMS = "Shared Albums"
        const val NAME_OTHER = "Other"
    }

    override fun getGalleryId(): String {
        // When the service gave no id, defaultId from BaseGalleryBean is used.
        return id ?: defaultId
    }

    override val galleryName: String
        get() {
        return title ?: ""
    }

    override fun getDownloadPath(): String {
        // An album has no file of its own, so it has no download path.
        return ""
    }

    override fun getIconThumbnailPath(): String {
        return coverPhotoBaseUrl ?: ""
    }

    override fun isImageType(): Boolean {
        // An album is never treated as an image.
        return false
    }

    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS

    override fun equals(other: Any?): Boolean {
        // Replaces the data-class equality with BaseGalleryBean's rule, so two Albums are not
        // equal just because their fields match.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
