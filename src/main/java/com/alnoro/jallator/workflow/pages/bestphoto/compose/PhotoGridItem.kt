/*
 * A grid entry is either a date header with a photo count or one photo.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import com.zalrolix.gallerylib.bestphoto.PhotoItem

sealed class PhotoGridItem {
    data class Header(val date: String, val photoCount: Int) : PhotoGridItem()
    data class Photo(val photoItem: PhotoItem) : PhotoGridItem()
}
