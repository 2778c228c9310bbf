package com.zalrolix.gallerylib.googlephoto.bean

import re.a_2
import re.h_2

data class GooglePhotoBean(
    val baseUrl: String?,
    val filename: String?,
    val id: String?,
    val mediaMetadata: MediaMetadata?,
    val mimeType: String?
) : a_2() {

    /**
     * Starts from the metadata size, or 0 when metadata or the dimension is missing.
     */
    private var galleryWidth:Int = mediaMetadata?.width ?:0
    private var galleryHeight:Int = mediaMetadata?.height ?:0

    override fun getSourceType(): h_2 = h_2.GALLERY_SOURCE_GOOGLE_PHOTOS

    /**
     * Appends a size suffix to baseUrl that bounds the image to 800x800.
     */
    override fun getGalleryLowResPath(): String = "$baseUrl=w800-h800"

    override fun getIconThumbnailPath(): String = "$baseUrl=w256-h256"

    /**
     * A stored width of 0 or less falls back to the metadata width, so setting 0 restores it.
     */
    override fun getGalleryWidth(): Int {
      return if (galleryWidth > 0) {
          galleryWidth
        } else {
          mediaMetadata?.width ?:0
        }
    }

    override fun getGalleryHeight(): Int {
        return if (galleryHeight > 0) {
            galleryHeight
        } else {
            mediaMetadata?.height ?:0
        }
    }

    override fun setGalleryWidth(galleryWidth: Int) {
        this.galleryWidth = galleryWidth
    }

    override fun setGalleryHeight(galleryHeight: Int) {
        this.galleryHeight = galleryHeight
    }

    /**
     * Uses the metadata dimensions, not the overridden gallery size; each missing side becomes
     * 1000, e.g. width 4032 with no height gives "=w4032-h1000".
     */
    override fun getDownloadPath(): String = "$baseUrl=w${mediaMetadata?.width ?: "1000"}-h${mediaMetadata?.height ?: "1000"}"

    /**
     * Any exception while parsing creationTime yields 0 instead of propagating.
     */
    override fun getGalleryTimestamp(): Long {
        return try {
            yf.a_2.e.parse(mediaMetadata?.creationTime).time
        } catch (e: Exception) {
            0L
        }
    }

    override fun getGalleryId(): String? = id ?: defaultId

    override fun getGalleryMimeType(): String? = mimeType

    override fun isImageType(): Boolean = true

    // Equality and hashing come from the base class, not the data fields.
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()

}
