/*
 * Holds a Facebook album record and presents it as a non-image BaseGalleryBean. It falls back when
 * the id or name is missing and builds its thumbnail URL from the cover photo.
 */
package com.zalrolix.gallerylib.facebook.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

data class Album(
    val id: String?,
    val name: String?,
    val created_time: String?,
    val cover_photo: CoverPhoto?,
    var count: Int?
): BaseGalleryBean() {
    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_FACEBOOK

    override fun getGalleryId(): String {
            // A null id falls back to the base class's defaultId.
            return id ?: defaultId
        }

    override val galleryName: String
        get() {
            return name ?: ""
        }

    override fun getDownloadPath(): String = ""

    override fun isImageType(): Boolean {
        return false
    }

    override fun getIconThumbnailPath(): String {
            // The "me" album gets a fixed thumbnail URL. Other albums embed the cover photo's id
            // and creation time as query parameters, which read "null" when absent.
            if (id == "me") {
                return "https://thumbnails.example/facebook_album_of_me_thumbnails"
            } else {
                val cover_photo_id = cover_photo?.id
                val create_time = cover_photo?.created_time
                return "https://thumbnails.example/facebook_album_thumbnails" + "?cover_photo_id=" + cover_photo_id + "&created_time=" + create_time
            }
        }

    // Equality is left to BaseGalleryBean instead of the data fields
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
