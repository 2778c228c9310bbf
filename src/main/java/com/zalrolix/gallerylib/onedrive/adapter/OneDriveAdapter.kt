/*
 * Maps gallery items to four view types so the base multi-item adapter can pick a layout for each
 * row.
 */
package com.zalrolix.gallerylib.onedrive.adapter

import com.zalrolix.gallerylib.adapter.photo.BasePhotoProviderMultiAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision

class OneDriveAdapter : BasePhotoProviderMultiAdapter<BaseGalleryBean>() {
	// view types: 0 group header, 1 photo count, 2 image, 3 other
	override fun resolveItemType(item: BaseGalleryBean): Int {
		// Order matters: the header and count checks come first, so those items never reach the
		// image check.
		return when {
			item is GroupDivision -> 0
			item is PhotosCount -> 1
			item.isImageType() -> 2
			else -> 3
		}
	}
}
