/*
 * Returns only the items of one date-range page from searchPagedPhotosByDateRange, dropping its
 * next-page token and any error it carries.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean

/**
 * @param startMillis 开始时间。毫秒值
 * @param endMillis 结束时间。毫秒值
 */
internal suspend fun photosByDateRangeJob(
    repository: LocalRepositoryV2,
    startMillis: Long,
    endMillis: Long,
    offset: Int,
    limit: Int,
    sortParam: LocalRepository.SortParam
): List<LocalBean> {
    return repository.searchPagedPhotosByDateRange(startMillis, endMillis, offset, limit, sortParam).data
}
