/*
 * Builds the library list of local photos: one section header holding the photo count, then every
 * photo tagged with its month key. On failure it returns an empty list with the caught exception.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.milliSecondOfMonth
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.local.bean.SearchResponseBody

@Suppress("LoggingSimilarMessage", "FunctionName")
internal class LocalRepositoryV2SearchAllPhotos(private val repository: LocalRepositoryV2) {
    suspend operator fun invoke(): SearchResponseBody<BaseGalleryBean, Int> {
        return try {
            val localBeans = repository.searchPhotosByPath("", repository.ascSort)
            val list = mutableListOf<BaseGalleryBean>()
            // With no photos no header is added, so the result stays empty instead of holding a
            // lone header.
            if (localBeans.data.isNotEmpty()) {
                list.add(
                    GroupDivision(
                        localBeans.data.size,
                        24,
                        SOURCE.GALLERY_SOURCE_LOCAL,
                        R.string.g_album_library.resToString()
                    )
                )
                // Tags each photo with milliSecondOfMonth of its added time, changing the
                // repository's beans in place before they are added to the list.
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
