package com.zalrolix.gallerylib.adapter.photo

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

/**
 * Placeholder entry that carries only a source; its paths and name are empty and it never counts
 * as an image.
 */
class AddMorePhoto(private val source: SOURCE = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS) : BaseGalleryBean() {
    override val galleryId: String
        get() = defaultId
    override val sourceType: SOURCE
        get() = source
    override val downloadPath: String
        get() = ""
    override val iconThumbnailPath: String
        get() = ""
    override val galleryName: String
        get() = ""
    override val isImageType: Boolean
        get() = false

}
