/*
 * Adapts a photo record with a base URL and metadata to the BaseGalleryBean contract. Image URLs
 * are built by appending a width-height suffix to baseUrl. Width and height fall back to the
 * metadata until a positive value is set. The timestamp is parsed from the metadata creation time
 * on every read.
 */
package com.zalrolix.gallerylib.googlephoto.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.jallator.config.JallatorConfig

data class GooglePhotoBean(
    val baseUrl: String?,
    val filename: String?,
    val id: String?,
    val mediaMetadata: MediaMetadata?,
    val mimeType: String?
) : BaseGalleryBean() {

    /**
     * Seeded from the metadata, or 0 when it is absent; the width and height setters overwrite
     * these.
     */
    private var storedWidth:Int = mediaMetadata?.width ?:0
    private var storedHeight:Int = mediaMetadata?.height ?:0

    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS

    override var galleryLowResPath: String?
        get() = "$baseUrl=w800-h800"
        set(value) {}

    override fun getIconThumbnailPath(): String = "$baseUrl=w256-h256"

    override var galleryWidth: Int
      get() {
      // A stored value of 0 or less falls back to the metadata, so setting 0 cannot override a
      // known width.
      return if (storedWidth > 0) {
          storedWidth
        } else {
          mediaMetadata?.width ?:0
        }
      }
      set(galleryWidth) {
        this.storedWidth = galleryWidth
      }

    override var galleryHeight: Int
      get() {
        return if (storedHeight > 0) {
            storedHeight
        } else {
            mediaMetadata?.height ?:0
        }
      }
      set(galleryHeight) {
        this.storedHeight = galleryHeight
      }

    /**
     * Each missing dimension defaults to 1000; for example, width 1200 with no height gives
     * "=w1200-h1000".
     */
    override fun getDownloadPath(): String = "$baseUrl=w${mediaMetadata?.width ?: "1000"}-h${mediaMetadata?.height ?: "1000"}"

    override var galleryTimestamp: Long
      set(value) {}
      get() {
        // Any exception from parsing yields 0L instead of propagating.
        return try {
            JallatorConfig.isoDateFormat.parse(mediaMetadata?.creationTime).time
        } catch (e: Exception) {
            0L
        }
    }

    override fun getGalleryId(): String = id ?: defaultId

    override var galleryMimeType: String?
        get() = mimeType
        set(value) {}

    override fun isImageType(): Boolean = true

    // Equality and hashing come from the base class, not the data fields.
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()

}
