/*
 * Gallery item that carries only a source and a photo count, for the count row of a photo list.
 */
package com.zalrolix.gallerylib.adapter.photo

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

class PhotosCount(val source: SOURCE, val count: Int): BaseGalleryBean() {
    override val galleryName: String = ""
    /**
     * With the default id and an empty name, any two counts from the same source are equal
     * whatever their count.
     */
    override fun getGalleryId(): String = defaultId
    override fun isImageType(): Boolean = false
    override fun getDownloadPath(): String = ""
    override fun getIconThumbnailPath(): String = ""
    override fun getSourceType(): SOURCE = source
}
