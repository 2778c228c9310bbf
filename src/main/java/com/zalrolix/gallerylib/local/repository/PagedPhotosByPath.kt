package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

/**
 * 由路径获取照片列表。
 *
 * [offset]:列表偏移量
 * [limit]:列表数量
 *
 */
private suspend fun pagedPhotosByPath(
    repository: LocalRepositoryV2,
    path: String,
    offset: Int,
    limit: Int,
    sortParam: LocalRepository.SortParam
): SearchResponseBody<LocalBean, Int> {
    return try {
        // An empty selectedDates adds no date clause, so every date under path is included.
        val param = LocalRepository.Param(
            paths = arrayOf(path),
            offset = offset,
            limit = limit,
            excludedPaths = listOf("Android/Data/"),
            mimeTypes = GalleryMimeTypeManager.getMimeTypes(),
            sortParam = sortParam,
            selectedDates = ""
        )
        (repository as LocalRepository).search(param)
    } catch (e: Exception) {
        // This also catches a failed cast to LocalRepository. Errors return empty data, a null
        // token and the exception.
        SearchResponseBody(ArrayList(), null, e)
    }
}
