/*
 * Album record adapting nullable fields to the gallery bean contract with fallbacks.
 */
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
    /**
     * A null album_id falls back to the inherited defaultId.
     */
    override fun getGalleryId(): String = album_id ?: defaultId
    override val galleryName: String
        get() = name ?: ""
    override fun getDownloadPath(): String = ""
    /**
     * Picks thumbnail, then cover.sizes.ms.url, then cover.url, else an empty string.
     */
    override fun getIconThumbnailPath(): String = thumbnail ?: cover?.sizes?.ms?.takeIf { cover != null && cover.sizes != null }?.url ?: cover?.url ?: ""
    override fun getSourceType(): SOURCE = SOURCE.GALLERY_SOURCE_JALLATOR
    override fun isImageType(): Boolean = false
}
