/*
 * Maps each gallery item to a view type for the multi-type photo adapter.
 */
package com.zalrolix.gallerylib.jallator.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class JallatorPhotoAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {

    // 0: date group header, 1: photo count, 2: image
    override fun resolveItemType(item: BaseGalleryBean): Int {
        // Any bean that is neither a GroupDivision nor a PhotosCount is treated as an image.
        return when (item) {
            is GroupDivision -> 0
            is PhotosCount -> 1
            else -> 2
        }
    }
}
