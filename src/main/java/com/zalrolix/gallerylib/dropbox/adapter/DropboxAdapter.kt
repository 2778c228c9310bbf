/*
 * Assigns view types for the Dropbox list: group dividers get 0, photo-count rows get 1, and other
 * items get 2 when isImageType is true, otherwise 3.
 */
package com.zalrolix.gallerylib.dropbox.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class DropboxAdapter() : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    override fun resolveItemType(item: BaseGalleryBean): Int {
        return when (item) {
            is GroupDivision -> {
                return 0
            }
            is PhotosCount -> {
                return 1
            }
            else -> {
                // For a DropboxBean, isImageType is true for every file and false for folders, so
                // folders get type 3.
                if (item.isImageType()) {
                    2
                } else {
                    3
                }
            }
        }
    }

}
