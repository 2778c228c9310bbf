/*
 * Wraps a Facebook photo record as an image BaseGalleryBean, deriving size, paths, timestamps and
 * MIME type from its nullable fields. Size fields fall back to the record's width and height when
 * no positive value is stored. Thumbnail and low-res paths come from the images list through the
 * mediumSource and source extensions, with picture as the thumbnail fallback. Timestamps parse the
 * time strings with FacebookConfig's date format. Setters on the derived paths, times and MIME
 * type discard writes.
 */
package com.zalrolix.gallerylib.facebook.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.facebook.config.FacebookConfig
import com.zalrolix.gallerylib.facebook.exp.mediumSource
import com.zalrolix.gallerylib.facebook.exp.source
import com.zalrolix.gallerylib.util.MimeTypeUtil

data class FacebookBean(
    val name: String?,
    val created_time: String?,
    val updated_time: String?,
    val height: Int?,
    val id: String?,
    val picture: String?,
    val source: String?,
    val width: Int?,
    val images: List<Image>?
) : BaseGalleryBean() {
    override var galleryWidth: Int = width ?: 0
        get() {
            // A positive stored value wins; zero or a negative value reverts to width. For
            // example, setting 0 on a 640-wide photo reads back 640, or 0 if width is null.
            return if (field > 0) field else width ?: 0
        }

    override var galleryHeight: Int = height ?: 0
        get() {
            return if (field > 0) field else height ?: 0
        }

    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_FACEBOOK

    override fun getGalleryId(): String {
            return id ?: defaultId
        }

    override val galleryName: String
        get() {
            return name ?: ""
        }

    override fun getDownloadPath(): String {
            return source ?: ""
        }

    override fun isImageType(): Boolean {
        return true
    }

    override fun getIconThumbnailPath(): String {
            val mediumSourcePath = images?.mediumSource()
            return mediumSourcePath ?: picture ?: ""
        }

    override var galleryLowResPath: String?
        get() {
            return images?.source()
        }
        set(value) {}

    override var galleryTimestamp: Long
        get() {
            // Any exception while parsing created_time yields 0L instead of propagating.
            return try {
                FacebookConfig.dateFormat.parse(created_time).time
            } catch (e: Exception) {
                0L
            }
        }
        set(value) {}

    override var galleryModifyTimestamp: Long
        get() {
            // Same rule for updated_time: a failed parse gives 0L.
            return try {
                FacebookConfig.dateFormat.parse(updated_time).time
            } catch (e: Exception) {
                0L
            }
        }
        set(value) {}

    override var galleryMimeType: String?
        get() {
            // Recomputed from the download path on every read.
            return MimeTypeUtil.getMimeTypeUri(getDownloadPath())
        }
        set(value) {}

    // Equality is left to BaseGalleryBean instead of the data fields
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
