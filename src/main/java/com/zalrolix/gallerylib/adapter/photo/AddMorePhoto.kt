/*
 * A gallery item with no media behind it: it carries only a source type and the inherited
 * defaultId, with empty paths, an empty name and isImageType returning false.
 */
package com.zalrolix.gallerylib.adapter.photo

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

class AddMorePhoto(private val source: SOURCE = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS) : BaseGalleryBean() {
    override fun getGalleryId(): String = defaultId
    override fun getSourceType(): SOURCE = source
    override fun getDownloadPath(): String = ""
    override fun getIconThumbnailPath(): String = ""
    override val galleryName: String
        get() = ""
    override fun isImageType(): Boolean = false

}
