/*
 * Gives each gallery bean the view-type number that the inherited multi-type adapter uses, chosen
 * only by the bean's runtime class.
 */
package com.zalrolix.gallerylib.googlephoto.adapter

import com.zalrolix.gallerylib.adapter.photo.AddMorePhoto
import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class GooglePhotoPhotoAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    // Item view types: 0 group division, 1 photos count, 4 add more, 2 photo
    override fun resolveItemType(item: BaseGalleryBean): Int {
        // Any bean that is not one of the three checked classes falls through to type 2.
        when (item) {
            is GroupDivision -> return 0
            is PhotosCount -> return 1
            is AddMorePhoto -> return 4
            else -> return 2
        }
    }
}
