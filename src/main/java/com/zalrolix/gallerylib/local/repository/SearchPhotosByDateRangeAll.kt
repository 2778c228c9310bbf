/*
 * Loads every photo in a date range by first counting the matches, then fetching page-sized slices
 * concurrently as child coroutines of the receiver scope and merging them. Each page comes from
 * photosByDateRangeJob. The merged list is re-sorted newest-first by addedTime and reversed unless
 * sortParam.sort is "desc". Any exception yields an empty list that carries the exception.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.searchPhotosByDateRangeAll(
    localRepositoryV2: LocalRepositoryV2,
    startDate: Long,
    endDate: Long,
    sortParam: LocalRepository.SortParam
) : SearchResponseBody<LocalBean, Int> {
    var workResult: SearchResponseBody<LocalBean, Int>
    try {
        val result: MutableList<LocalBean>
        val total = localRepositoryV2.searchPhotosSizeByDateRange(startDate,endDate)
        if (total > 0) {
            // Pages of at least 1000 items, about ten of them, loaded in parallel
            val pageSize = (total / 10).coerceAtLeast(1000)
            // Ceiling division: a total of 1500 gives pageSize 1000 and pageCount 2, and a total
            // of 25000 gives pageSize 2500 and pageCount 10.
            val pageCount = total / pageSize + (if (total % pageSize > 0) 1 else 0)
            result = (0 until pageCount).map {
                async {
                    photosByDateRangeJob(localRepositoryV2, startDate, endDate, pageSize, it, sortParam)
                }
            }.awaitAll().flatten().toMutableList()
            if (result.size > 1) {
                result.sortByDescending { it.addedTime }
            }
            // Every value other than "desc" gives oldest-first order.
            if (sortParam.sort != "desc") {
                result.reverse()
            }
        } else {
            result = mutableListOf()
        }
        workResult = SearchResponseBody(result,null, null)
    } catch (e: Exception) {
        workResult = SearchResponseBody(mutableListOf(), null, e)
    }
    return workResult
}
