/*
 * Photo adapter over BaseGalleryBean items that picks each row's view type from the item's class.
 */
package com.zalrolix.gallerylib.facebook.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class FacebookPhotoAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    override fun resolveItemType(item: BaseGalleryBean): Int {
        // GroupDivision gives 0, PhotosCount gives 1, and any other bean falls through to 2.
        return when {
            item is GroupDivision -> 0
            item is PhotosCount -> 1
            else -> 2
        }
    }
}
