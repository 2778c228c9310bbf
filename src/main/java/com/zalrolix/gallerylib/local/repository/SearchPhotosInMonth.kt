/*
 * Loads one month's photos for month-keyed paging: pageToken is the requested month and must
 * appear in months, and the returned token is the month after it in that list, or null at its end.
 * A non-empty result is prefixed with a GroupDivision header, and each item's tag is set to its
 * added time scaled by 1000. Failures inside the load come back in the response's error field.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.monthToString
import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.local.bean.SearchResponseBody

/**
 * 获取当前月份的图片资源
 */
internal suspend fun LocalRepositoryV2.searchPhotosInMonth(pageToken: Int,
                                                           year: Int,
                                                           months: List<Int>
): SearchResponseBody<BaseGalleryBean, Int> {
    // The check runs outside the try, so a missing pageToken throws to the caller instead of
    // becoming an error response.
    if (!months.contains(pageToken)) {
        throw IllegalArgumentException("pageToken:$pageToken not in months:$months")
    }
    return try {
        val result = searchPhotosByMonth(pageToken, year, ascSort)
        // Example: with months [3, 2, 1], pageToken 2 gives a next token of 1, and pageToken 1
        // gives null.
        val nextPageToken = if (months.last() == pageToken) {
            //不存在则返回null
            null
        } else {
            months[months.indexOf(pageToken) + 1]
        }
        val data = ArrayList<BaseGalleryBean>()
        if (result.data.isNotEmpty()) {
            // The header takes the item count, the constant 24 and a label of month name plus
            // year; an empty month adds no header, so data stays empty.
            data.add(GroupDivision(result.data.size, 24,
                SOURCE.GALLERY_SOURCE_LOCAL, "${monthToString(pageToken)} $year"
            ).apply {
                tag = yearToMillSeconds(year, pageToken)
            })
            result.data.forEach {
                //该item为图片item
                it.tag = it.addedTime * 1000
            }
            data.addAll(result.data)
        }
        SearchResponseBody(data, nextPageToken, null)
    } catch (e: Exception) {
        SearchResponseBody(ArrayList(), null, e)
    }
}
