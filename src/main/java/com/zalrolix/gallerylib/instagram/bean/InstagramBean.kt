/*
 * Adapts one Instagram media record to the gallery bean contract. Paths, mime type and timestamp
 * are computed from the record fields, and their setters discard writes. Videos point at their
 * thumbnail, and every other type points at media_url.
 */
package com.zalrolix.gallerylib.instagram.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.instagram.config.InstagramConfig
import com.zalrolix.gallerylib.util.MimeTypeUtil

data class InstagramBean(
    val id: String?,
    val media_type: String?,
    val media_url: String?,
    val thumbnail_url: String?,
    val permalink: String?,
    val timestamp: String?,
    val username: String?
) : BaseGalleryBean() {

    /**
     * Falls back to the base bean's defaultId when the record has no id.
     */
    override fun getGalleryId(): String = id ?: defaultId

    override var galleryLowResPath: String?
        get() = getIconThumbnailPath()
        set(value) {}

    /**
     * Only IMAGE items report a mime type, derived from the download path. Videos and carousels
     * get null.
     */
    override var galleryMimeType: String?
        get() = if (isImageType()) MimeTypeUtil.getMimeTypeUri(getDownloadPath()) else null
        set(value) {}

    override fun getDownloadPath(): String = getIconThumbnailPath()

    override fun getIconThumbnailPath(): String = if (media_type == MEDIA_TYPE_VIDEO) thumbnail_url.orEmpty()
            else media_url.orEmpty()

    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_INSTAGRAM

    override fun isImageType(): Boolean {
        return media_type == MEDIA_TYPE_IMAGE
    }

    /**
     * Any exception from parsing yields 0 instead of propagating.
     */
    override var galleryTimestamp: Long
        get() = try {
            InstagramConfig.TIMESTAMP_FORMAT.parse(timestamp).time
        } catch (e: Exception) {
            0L
        }
        set(value) {}

    // Equality stays with the base gallery bean rather than the data class fields
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object {
        const val MEDIA_TYPE_IMAGE = "IMAGE"
        const val MEDIA_TYPE_VIDEO = "VIDEO"
        const val MEDIA_TYPE_CAROUSEL_ALBUM = "CAROUSEL_ALBUM"
    }
}
