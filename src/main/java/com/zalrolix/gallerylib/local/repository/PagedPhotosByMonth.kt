/*
 * Pages the items added during one calendar month. The month is turned into a millisecond range
 * and then narrowed to a DATE_ADDED window in seconds. The search runs on the repository after
 * casting it to LocalRepository.
 */
package com.zalrolix.gallerylib.local.repository

import android.provider.MediaStore
import com.zalrolix.gallerylib.exp.monthToMilliSecondsRange
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

/**
 * 每月的照片列表根据[offset]和[limit]分页查询
 */
internal suspend fun pagedPhotosByMonth(
    year: Int,
    month: Int,
    repository: LocalRepositoryV2,
    offset: Int,
    limit: Int,
    sortParam: LocalRepository.SortParam
): SearchResponseBody<LocalBean, Int> {
    return try {
        // The second value of the pair is used below as an exclusive upper bound.
        val (startMillis, endMillis) = monthToMilliSecondsRange(year, month)
        val seconds = 1000
        // Integer division drops sub-second parts on both bounds, e.g. 1700000000999 ms gives
        // 1700000000.
        val selectedDates = "and " +
                "(${MediaStore.Files.FileColumns.DATE_ADDED} >= ${(startMillis / seconds)}) " +
                "and (${MediaStore.Files.FileColumns.DATE_ADDED} < ${(endMillis / seconds)})"
        val param = LocalRepository.Param(
            relativePath = arrayOf(""),
            pageNum = offset,
            pageSize = limit,
            ignoreFolderRelativePaths = listOf("Android/Data/"),
            mineType = GalleryMimeTypeManager.getMimeTypes(),
            sortParam = sortParam,
            selection = selectedDates
        )
        (repository as LocalRepository).search(param)
    } catch (e: Exception) {
        // A failed cast, range conversion or search all end here as an empty list, a null token
        // and the exception.
        SearchResponseBody(ArrayList(), null, e)
    }
}
