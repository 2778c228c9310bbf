package com.zalrolix.gallerylib.googlephoto.repository

import com.zalrolix.gallerylib.bean.BaseGalleryBean

/** Picks out the picked images whose metadata gives no size, which can't be printed. */
object CorruptedImageFilterHelper {
    fun filterCorruptedImage(item: BaseGalleryBean): Boolean = item.galleryWidth <= 0 || item.galleryHeight <= 0
}
