/*
 * Pages the items under one relative path with no date filter. It hands a Param to the repository
 * after casting it to LocalRepository.
 */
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
internal suspend fun pagedPhotosByPath(
    repository: LocalRepositoryV2,
    path: String,
    offset: Int,
    limit: Int,
    sortParam: LocalRepository.SortParam
): SearchResponseBody<LocalBean, Int> {
    return try {
        // path is the single relativePath and selection is empty, so no date condition is added.
        val param = LocalRepository.Param(
            relativePath = arrayOf(path),
            pageNum = offset,
            pageSize = limit,
            ignoreFolderRelativePaths = listOf("Android/Data/"),
            mineType = GalleryMimeTypeManager.getMimeTypes(),
            sortParam = sortParam,
            selection = ""
        )
        (repository as LocalRepository).search(param)
    } catch (e: Exception) {
        // Any exception, including a failed cast, returns an empty list, a null token and the
        // exception.
        SearchResponseBody(ArrayList(), null, e)
    }
}
