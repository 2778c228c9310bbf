package com.zalrolix.gallerylib.jallator.bean

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

data class Album(
    val album_id: String?,
    val count: Int?,
    val cover: Cover?,
    val name: String?,
    val thumbnail: String? = null
) : BaseGalleryBean() {
    override val galleryId: String
        get() = album_id ?: getDefaultId()
    override val galleryName: String
        get() = name ?: ""
    override val downloadPath: String
        get() = ""
    override val iconThumbnailPath: String
        get() = thumbnail ?: cover?.sizes?.ms?.takeIf { cover != null && cover.sizes != null }?.url ?: cover?.url ?: ""
    override val sourceType: SOURCE
        get() = SOURCE.GALLERY_SOURCE_JALLATOR
    override fun isImageType(): Boolean = false
}
