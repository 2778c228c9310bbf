/*
 * Fetches one page of photos for a path and returns only its data list.
 */
package com.zalrolix.gallerylib.local.repository

private suspend fun searchPhotosByPathChunk(
    localRepositoryV2: LocalRepositoryV2,
    path: String,
    pageSize: Int, page: Int,
    sortParam: LocalRepository.SortParam
) = localRepositoryV2.searchPagedPhotosByPath(path, pageSize, page, sortParam).data
