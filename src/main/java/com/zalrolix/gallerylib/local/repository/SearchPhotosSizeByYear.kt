/*
 * Counts gallery media added within one calendar year by turning the year into a millisecond range
 * and reading the row count of the query's cursor.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.exp.yearToMilliSecondsRange
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

/**
 * 相同年份的图片数量
 */
internal suspend fun LocalRepositoryV2.searchPhotosSizeByYearBlock(year: Int): Int {
    return yearToMilliSecondsRange(year).let { p ->
        getCursorImagesSizeInRange(p.first, p.second)
    }
}

/**
 * 根据时间（毫秒）获取图片数量
 */
private fun LocalRepositoryV2.getCursorImagesSizeInRange(startTime: Long, endTime: Long): Int {
    // A null cursor gives 0, and an error while closing it is ignored.
    return query(
        LocalRepository.Param(
            arrayOf(""),
            0, Int.MAX_VALUE,
            listOf("Android/Data/"),
            GalleryMimeTypeManager.getMimeTypes(),
            defaultSort,
            "and (date_added >= ${(startTime / 1000)}) and (date_added < ${(endTime / 1000)})"
        )
    )?.let {
        val size = it.count
        try {
            it.close()
        } catch (e: Exception) {
        }
        size
    } ?: 0
}
