package com.zalrolix.gallerylib.googlephoto.repository

import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItem

/** Picks out the picked images whose metadata gives no size, which can't be printed. */
object CorruptedImageFilterHelper {
    fun filterCorruptedImage(item: PickedMediaItem): Boolean =
        item.mediaFile.mediaFileMetadata.width <= 0 || item.mediaFile.mediaFileMetadata.height <= 0
}
