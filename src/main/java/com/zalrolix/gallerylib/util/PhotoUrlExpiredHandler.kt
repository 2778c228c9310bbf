/*
 * Refetches a gallery item's file from GoogleDriveRepositoryV2 by its gallery id and wraps it in a
 * new GoogleDriveBean.
 */
package com.zalrolix.gallerylib.util

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2

object PhotoUrlExpiredHandler {

    suspend fun getNewPhotoOnUrlExpired(bean: BaseGalleryBean): GoogleDriveBean? {
        // Only GALLERY_SOURCE_UNKNOWN items are looked up; any other source, or a null file, gives
        // null.
        when (bean.getSourceType()) {
            SOURCE.GALLERY_SOURCE_UNKNOWN -> {
                GoogleDriveRepositoryV2.instance
                    .getFile(bean.getGalleryId())?.let { file ->
                        return GoogleDriveBean(file)
                    }
            }
            else -> {

            }
        }
        return null
    }
}
