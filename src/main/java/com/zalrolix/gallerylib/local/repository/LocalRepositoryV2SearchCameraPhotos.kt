/*
 * Works like the library search, but limited to Folder.CAMERA_PATH and titled with the camera
 * photos string. It returns a header holding the photo count, followed by the photos tagged by
 * month.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.milliSecondOfMonth
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.SearchResponseBody

@Suppress("LoggingSimilarMessage", "FunctionName")
internal class LocalRepositoryV2SearchCameraPhotos(private val repository: LocalRepositoryV2) {
    suspend operator fun invoke(): SearchResponseBody<BaseGalleryBean, Int> {
        return try {
            // The sort order comes from repository.ascSort, so the list follows whatever order the
            // repository is set to.
            val localBeans =
                repository.searchPhotosByPath(Folder.CAMERA_PATH, repository.ascSort)
            val list = mutableListOf<BaseGalleryBean>()
            if (localBeans.data.isNotEmpty()) {
                list.add(
                    GroupDivision(
                        localBeans.data.size,
                        24,
                        SOURCE.GALLERY_SOURCE_LOCAL,
                        R.string.g_album_camera_photos.resToString()
                    )
                )
                localBeans.data.forEach {
                    it.tag = it.addedTime.milliSecondOfMonth()
                }
                list.addAll(localBeans.data)
            }
            SearchResponseBody(list, null, null)
        } catch (e: Exception) {
            SearchResponseBody(mutableListOf(), null, e)
        }
    }
}
