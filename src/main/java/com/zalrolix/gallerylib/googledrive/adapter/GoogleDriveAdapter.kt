/*
 * Maps Google Drive list items to view types: 0 for group dividers, 1 for photo counts, 2 for
 * image files and 3 for every other item.
 */
package com.zalrolix.gallerylib.googledrive.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class GoogleDriveAdapter: BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
    override fun resolveItemType(item: BaseGalleryBean): Int {
        return when {
            item is GroupDivision -> {
                0
            }
            item is PhotosCount -> {
                1
            }
            // The class checks come first, so a divider or count item is never classified by its
            // mime type.
            item.isImageType() -> {
                2
            }
            else -> {
                // Unsupported mime types
                3
            }
        }
    }
}
