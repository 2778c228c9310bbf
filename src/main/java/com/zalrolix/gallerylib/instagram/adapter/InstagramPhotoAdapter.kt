/*
 * Maps list entries to view types: GroupDivision entries become 0, PhotosCount entries 1, and
 * every other bean 2.
 */
package com.zalrolix.gallerylib.instagram.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class InstagramPhotoAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {

    override fun resolveItemType(item: BaseGalleryBean): Int {
        return when (item) {
            is GroupDivision -> 0
            is PhotosCount -> 1
            else -> 2
        }
    }
}
