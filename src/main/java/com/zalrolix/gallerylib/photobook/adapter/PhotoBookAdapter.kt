/*
 * Gives the photo-book grid three view types: 0 for GroupDivision headers, 1 for PhotosCount
 * entries and 2 for every other bean.
 */
package com.zalrolix.gallerylib.photobook.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

internal class PhotoBookAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    override fun resolveItemType(item: BaseGalleryBean): Int {
        return if (item is GroupDivision) 0
        else if (item is PhotosCount) 1
        else 2
    }
}
