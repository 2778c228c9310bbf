/*
 * Runs a paged MediaStore search for items whose DATE_ADDED falls within a half-open millisecond
 * range. It converts the range to seconds, builds a Param and calls repository.search directly.
 * Any exception becomes an empty error response.
 */
package com.zalrolix.gallerylib.local.repository

import android.provider.MediaStore
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

/**
 * 获取指定日期之间的照片。
 */
internal suspend fun pagedPhotosByDateRange(
    repository: LocalRepositoryV2,
    startMillis: Long,
    endMillis: Long,
    offset: Int,
    limit: Int,
    sortParam: LocalRepository.SortParam
): SearchResponseBody<LocalBean, Int> {
    return try {
        val seconds = 1000
        // DATE_ADDED is in seconds, so both bounds are divided by 1000 with truncation, e.g.
        // 1700000000999 ms becomes 1700000000. The fragment starts with "and", so it cannot stand
        // alone as a selection.
        val selectedDates = "and " +
                "(${MediaStore.Files.FileColumns.DATE_ADDED} >= ${(startMillis / seconds)}) " +
                "and (${MediaStore.Files.FileColumns.DATE_ADDED} < ${(endMillis / seconds)})"
        // offset is passed as pageNum, relativePath is a single empty string, and Android/Data/ is
        // ignored.
        val param = LocalRepository.Param(
            relativePath = arrayOf(""),
            pageNum = offset,
            pageSize = limit,
            ignoreFolderRelativePaths = listOf("Android/Data/"),
            mineType = GalleryMimeTypeManager.getMimeTypes(),
            sortParam = sortParam,
            selection = selectedDates
        )
        repository.search(param)
    } catch (e: Exception) {
        // A failure yields no items, a null next token and the caught exception.
        SearchResponseBody(ArrayList(), null, e)
    }
}
