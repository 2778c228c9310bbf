/*
 * Adapts a Jallator photo record with nullable fields to the BaseGalleryBean contract, turning
 * missing values into defaults such as 0, an empty string or the Jallator source. Width and height
 * are the only values that keep mutable state, so gallery code can override the dimensions after
 * construction. Most other setters discard what they are given. The timestamp is parsed with one
 * of three JallatorConfig date formats, chosen from the shape of the date string.
 */
package com.zalrolix.gallerylib.jallator.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.jallator.config.JallatorConfig
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

data class Photo(val bytes: Long?,
                 val cart_id: String?,
                 val date: String?,
                 val height: Int?,
                 val id: String?,
                 val orientation: Int?,
                 val photo: String?,
                 val sizes: Sizes,
                 val url: String?,
                 val width: Int?,
                 val photo_fmt: String?,
                 val is_png: Boolean?,
                 val source: SOURCE?,
                 val highQuality: Boolean?,
                 val coordinate: Coordinate? = null) : BaseGalleryBean() {

    /**
     * These hold setter values, and the getters use them only when they are positive: after a
     * setter sets 0 on a photo that is 800 high, the height reads 800 again.
     */
    private var storedWidth = width ?: 0
    private var storedHeight = height ?: 0

    /**
     * Delegates to BaseGalleryBean instead of the data-class equality built from the constructor
     * fields; hashCode does the same.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun getDownloadPath(): String {
        return url ?: ""
    }

    override var galleryHeight: Int
        get() {
            return if (storedHeight > 0) storedHeight else height ?: 0
        }
        set(h) {
            storedHeight = h
        }

    override fun getGalleryId(): String {
        return id ?: defaultId
    }

    override var galleryLowResPath: String?
        get() {
            return sizes.ms?.url
        }
        set(value) {}

    override var galleryMimeType: String?
        get() {
            // Returns the first known MIME type whose part after the slash matches photo_fmt,
            // ignoring case (for example image/jpeg for JPEG), or null if none matches.
            return GalleryMimeTypeManager.getMimeTypes()
                    .find { it.split("/")[1].equals(photo_fmt, ignoreCase = true) }
        }
        set(value) {}

    override var galleryOrientation: Int
        get() {
            return orientation ?: 0
        }
        set(value) {}

    override var gallerySize: Long
        get() {
            return 0L
        }
        set(value) {}

    override var galleryTimestamp: Long
        get() {
            return try {
                when {
                    // The checks run in order, so a date with no dash uses the EXIF format even if
                    // it contains T; any parse failure yields 0.
                    date != null && !date.contains("-") -> JallatorConfig.exifDateFormat
                    date != null && date.contains("T") -> JallatorConfig.isoDateFormat
                    else -> JallatorConfig.dashDateFormat
                }.parse(date).time
            } catch (e: Exception) {
                0L
            }
        }
        set(value) {}

    override var galleryWidth: Int
        get() {
            return if (storedWidth > 0) storedWidth else width ?: 0
        }
        set(w) {
            storedWidth = w
        }

    override fun getIconThumbnailPath(): String {
        return sizes.s?.url ?: url ?: ""
    }

    override fun getSourceType(): SOURCE {
        return source ?: SOURCE.GALLERY_SOURCE_JALLATOR
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun isImageType(): Boolean {
        return true
    }

}
