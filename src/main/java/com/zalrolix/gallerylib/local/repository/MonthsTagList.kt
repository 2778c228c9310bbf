/*
 * Builds the list of months in a year that contain photos, as pairs of a month label and the
 * month's millisecond value. All twelve month counts are queried concurrently in the given scope,
 * then awaited, and months with no photos are dropped. While the shared enabled flag is set, the
 * non-zero counts are also sent once as a tracking event.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.exp.monthToString
import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONObject

internal suspend fun LocalRepositoryV2.getMonthsTagList(year: Int, scope: CoroutineScope): List<Pair<String, Long>> {
    val result = mutableListOf<Pair<String, Long>>()
    val monthsSizes = mutableListOf<Pair<Int, Int>>()

    // 12 months
    val deferredList = (0..11).map { month ->
        scope.async {
            val size = searchPhotosSizeByMonth(month, year)
            month to size
        }
    }
    // awaitAll keeps the deferred order, so the result stays in ascending month index order from 0
    // to 11.
    deferredList.awaitAll().filter { it.second > 0 }.forEach { (month, size) ->
        result.add(monthToString(month) to yearToMillSeconds(year, month))
        monthsSizes.add(month to size)
    }

    // the photo counts are reported only once
    if (LocalRepositoryV2.enabled) {
        // The flag is cleared before building the event, so a failed report is not retried on
        // later calls.
        LocalRepositoryV2.enabled = false
        try {
            val json = JSONObject().apply {
                monthsSizes.forEach {
                    // For example, month index 2 with 15 photos becomes the key month_2 with value
                    // 15.
                    put("month_${it.first}", it.second)
                }
            }.put("year", year)
            GalleryTrackHelper.trackEventForScreen("local_photo_count", "", json.toString())
        } catch (e: Exception) {
            // tracking failures are ignored
        }
    }
    return result
}
