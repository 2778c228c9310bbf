package com.zalrolix.gallerylib.googlephoto.repository

import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItem
import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItemType

/** Picks out the picked items that are videos, which the gallery doesn't show. */
object VideoFilterHelper {
    fun filterVideo(item: PickedMediaItem): Boolean =
        item.type == PickedMediaItemType.VIDEO.name || item.mediaFile.mimeType.startsWith("video/")
}
