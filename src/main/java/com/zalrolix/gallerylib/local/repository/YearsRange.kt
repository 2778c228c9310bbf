/*
 * Finds the earliest and latest calendar years spanned by gallery media. The earliest comes from
 * up to 50 items fetched with ascSort: each item uses its taken time, then its EXIF date, then its
 * added time scaled by 1000, and the smallest positive value wins. The latest comes from the
 * single first item under defaultSort, using its taken time or else its added time. Returns null
 * when either query is empty or anything throws.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.util.ExifUtils
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import java.util.Calendar
import java.util.Date

internal suspend fun LocalRepositoryV2.yearsRange(): Pair<Int, Int>? {
    return try {
        val minTime = search(
            LocalRepository.Param(
                arrayOf(""),
                0, 50,
                listOf("Android/Data/"),
                GalleryMimeTypeManager.getMimeTypes(),
                ascSort,
                ""
            )
        )
        val maxTime = search(
            LocalRepository.Param(
                arrayOf(""),
                0, 1,
                listOf("Android/Data/"),
                GalleryMimeTypeManager.getMimeTypes(),
                defaultSort,
                ""
            )
        )
        // Items repeated by id are dropped before scanning; a failed cast to LocalBean is caught
        // below and gives null.
        val distinctList = minTime.data.map {
            it as LocalBean
        }.distinctBy {
            it.id
        }
        if (distinctList.isEmpty() || maxTime.data.isEmpty()) {
            null
        } else {
            val minTimeBean = distinctList.first()
            val maxTimeBean = maxTime.data.first() as LocalBean
            // Long.MAX_VALUE means no time was found yet; if no item gives a positive time, the
            // first item's added time is used.
            var minTimePoint = Long.MAX_VALUE
            distinctList.forEach {
                var timePoint = it.takenTime
                if (timePoint <= 0) {
                    // A missing uri, missing EXIF data or non-positive EXIF date all fall back to
                    // addedTime * 1000.
                    timePoint = it.uri?.let { uri ->
                        ExifUtils.getExifInfo(GalleryLib.getApp(), uri)
                    }?.let { exifInfo ->
                        if (exifInfo.dateTime <= 0) {
                            it.addedTime * 1000
                        } else {
                            exifInfo.dateTime
                        }
                    } ?: it.addedTime * 1000
                }
                if (timePoint > 0 &&
                    timePoint < minTimePoint) {
                    minTimePoint = timePoint
                }
            }
            if (minTimePoint == Long.MAX_VALUE) {
                minTimePoint = minTimeBean.addedTime * 1000
            }
            // The latest item skips the EXIF lookup and only chooses between taken and added time.
            val maxTimePoint = if (maxTimeBean.takenTime <= 0) {
                maxTimeBean.addedTime * 1000
            } else {
                maxTimeBean.takenTime
            }
            // Calendar.getInstance() uses the default time zone, so a timestamp near a year
            // boundary can map to different years on devices in different zones.
            Pair(
                Calendar.getInstance().apply {
                    time = Date(minTimePoint)
                }.get(Calendar.YEAR),
                Calendar.getInstance().apply {
                    time = Date(maxTimePoint)
                }.get(Calendar.YEAR))
        }
    } catch (e: Exception) {
        null
    }
}
