/*
 * Wraps a Google Drive File as a gallery item, deriving each property from the file's fields.
 * Width and height are computed from the image metadata when the bean is built, and they can be
 * replaced later through their setters. The other overridden setters discard what they are given,
 * so those values always come from the file. Non-image files report zero for size, timestamps,
 * dimensions and orientation.
 */
package com.zalrolix.gallerylib.googledrive.bean

import com.google.api.client.util.DateTime
import com.google.api.services.drive.model.File
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

open class GoogleDriveBean(val file: File): BaseGalleryBean() {
    var selected: Boolean = false
    /**
     * Both fields are computed at construction and hold 0 for non-image files or missing metadata.
     */
    private var storedWidth = computeWidth()
    private var storedHeight = computeHeight()
    /**
     * The image check is done once against GalleryMimeTypeManager's list, and isImageType reuses
     * it.
     */
    private val imageType: Boolean = GalleryMimeTypeManager.getMimeTypes().contains(file.mimeType)
    private val fileName: String = file.name ?: ""

    /**
     * A file without an id falls back to defaultId.
     */
    final override fun getGalleryId(): String {
        return file.id ?: defaultId
    }

    // Width as displayed: swapped with the height when rotated by an odd number of quarter turns
    private fun computeWidth(): Int {
        return if (!GalleryMimeTypeManager.getMimeTypes().contains(file.mimeType)) {
            0
        } else if ((file.imageMediaMetadata?.rotation ?: 0) % 2 == 1) {
            file.imageMediaMetadata?.height ?: 0
        } else {
            file.imageMediaMetadata?.width ?: 0
        }
    }

    private fun computeHeight(): Int {
        return if (!GalleryMimeTypeManager.getMimeTypes().contains(file.mimeType)) {
            0
        } else if ((file.imageMediaMetadata?.rotation ?: 0) % 2 == 1) {
            file.imageMediaMetadata?.width ?: 0
        } else {
            file.imageMediaMetadata?.height ?: 0
        }
    }

    override val galleryName: String
        get() = fileName

    override fun isImageType(): Boolean {
        return imageType
    }

    final override fun getDownloadPath(): String {
        // Interpolates file.id into a fixed content endpoint.
        return "https://content.example/googledrive_content?fileid=${file.id}"
    }

    override fun getIconThumbnailPath(): String = file.thumbnailLink ?: ""

    final override val checkSum: String
        get() = file.md5Checksum ?: ""

    /**
     * Non-image files report 0 whatever the file says.
     */
    final override var gallerySize: Long
        get() = if (isImageType()) file.size.toLong() else 0
        set(value) {}

    final override var galleryTimestamp: Long
        get() = if (isImageType()) file.createdTime?.value ?: 0 else 0
        set(value) {}

    final override var galleryModifyTimestamp: Long
        get() = if (isImageType()) file.modifiedTime?.value ?: 0 else 0
        set(value) {}

    final override fun getSourceType(): SOURCE {
        return SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE
    }

    final override var galleryMimeType: String?
        get() = file.mimeType
        set(value) {}

    /**
     * A stored value of 0 or less makes the getter recompute from metadata, so assigning 0
     * restores the derived width.
     */
    final override var galleryWidth: Int
        get() = if (storedWidth > 0) storedWidth else computeWidth()
        set(width) { storedWidth = width }

    final override var galleryHeight: Int
        get() = if (storedHeight > 0) storedHeight else computeHeight()
        set(height) { storedHeight = height }

    final override var galleryLowResPath: String?
        get() = upscaleThumbnailLink()
        set(value) {}

    final override var galleryOrientation: Int
        get() = if (!isImageType()) 0 else file.imageMediaMetadata?.rotation ?: 0
        set(value) {}

    /**
     * This derives the low-res path from the thumbnail link. Everything from the first s220 onward
     * is replaced with s640, so a link ending in =s220-c becomes one ending in =s640. Links
     * without s220 are returned unchanged, and an empty string is returned when there is no
     * thumbnail.
     */
    fun upscaleThumbnailLink(): String {
        var previewUrl = file.thumbnailLink ?: ""
        if (previewUrl.contains("s220")) {
            try {
                val index = previewUrl.indexOf("s220")
                previewUrl = previewUrl.substring(0, index)
                previewUrl = "${previewUrl}s640"
            } catch (ignore: Exception) {
            }
        }
        return previewUrl
    }
}
