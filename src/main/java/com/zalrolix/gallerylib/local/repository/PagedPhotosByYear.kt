/*
 * Pages the items added within one year, using the same DATE_ADDED window in seconds as the month
 * and date-range queries. No sort is taken, so results always use the repository's defaultSort.
 */
package com.zalrolix.gallerylib.local.repository

import android.provider.MediaStore
import com.zalrolix.gallerylib.exp.yearToMilliSecondsRange
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

/**
 * 每年照片列表根据[offset]和[limit]分页查询
 */
internal suspend fun pagedPhotosByYear(
    year: Int,
    repository: LocalRepositoryV2,
    offset: Int,
    limit: Int
): SearchResponseBody<LocalBean, Int> {
    return try {
        // The end of the range from yearToMilliSecondsRange is used below as an exclusive bound.
        val (startMillis, endMillis) = yearToMilliSecondsRange(year)
        val seconds = 1000
        // Truncating division drops sub-second parts, e.g. 31536000500 ms gives 31536000.
        val selectedDates = "and " +
                "(${MediaStore.Files.FileColumns.DATE_ADDED} >= ${(startMillis / seconds)}) " +
                "and (${MediaStore.Files.FileColumns.DATE_ADDED} < ${(endMillis / seconds)})"
        val param = LocalRepository.Param(
            relativePath = arrayOf(""),
            pageNum = offset,
            pageSize = limit,
            ignoreFolderRelativePaths = listOf("Android/Data/"),
            mineType = GalleryMimeTypeManager.getMimeTypes(),
            sortParam = repository.defaultSort,
            selection = selectedDates
        )
        repository.search(param)
    } catch (e: Exception) {
        SearchResponseBody(ArrayList(), null, e)
    }
}
