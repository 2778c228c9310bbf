/*
 * Maps items to three view types for the base multi-item adapter. Unlike the four-type mapping,
 * images and non-images share one type here.
 */
package com.zalrolix.gallerylib.onedrive.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class OneDrivePhotoAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
	// view types: 0 group header, 1 photo count, 2 for every other item
	override fun resolveItemType(item: BaseGalleryBean): Int {
		return when {
			item is GroupDivision -> 0
			item is PhotosCount -> 1
			else -> 2
		}
	}
}
