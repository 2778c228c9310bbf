/*
 * Assigns view types for Dropbox photo lists: dividers get 0, count rows get 1, and every other
 * item gets 2, whether or not it is an image.
 */
package com.zalrolix.gallerylib.dropbox.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class DropboxPhotoAdapter() : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    override fun resolveItemType(item: BaseGalleryBean): Int {
        return when (item) {
            is GroupDivision -> {
                return 0
            }
            is PhotosCount -> {
                return 1
            }
            else -> {
                // Unlike DropboxAdapter, files and folders share type 2 here.
                2
            }
        }
    }

}
