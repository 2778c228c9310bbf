/*
 * Maps Google Drive list items to view types: 0 for group dividers, 1 for photo counts and 2 for
 * everything else, without checking mime type.
 */
package com.zalrolix.gallerylib.googledrive.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class GoogleDrivePhotoAdapter: BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    override fun resolveItemType(item: BaseGalleryBean): Int {
        return when {
            item is GroupDivision -> {
                0
            }
            item is PhotosCount -> {
                1
            }
            else -> {
                // Non-image files also get type 2 here.
                2
            }
        }
    }
}
