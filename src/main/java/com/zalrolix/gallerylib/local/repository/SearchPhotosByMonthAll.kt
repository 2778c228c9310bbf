/*
 * Loads every photo for the selected month range by counting the matches first, then fetching
 * pages concurrently in the receiver scope through searchPagedPhotosByMonth. The pages are
 * flattened, re-sorted newest-first by addedTime and reversed unless the sort is "desc", so the
 * final order does not depend on how each page was ordered. Any exception caught here produces an
 * empty list that holds the exception.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.searchPhotosByMonthAll(
    localRepositoryV2: LocalRepositoryV2,
    selectStartMonth: Int,
    selectEndMonth: Int,
    sortParam: LocalRepository.SortParam
) : SearchResponseBody<LocalBean, Int> {
    var workResult: SearchResponseBody<LocalBean, Int>
    try {
        val result: MutableList<LocalBean>
        val total = localRepositoryV2.searchPhotosSizeByMonth(selectStartMonth,selectEndMonth)
        if (total > 0) {
            // Pages of at least 1000 items, about ten of them, loaded in parallel
            val pageSize = (total / 10).coerceAtLeast(1000)
            val pageCount = total / pageSize + (if (total % pageSize > 0) 1 else 0)
            result = (0 until pageCount).map {
                async {
                    // Only the data of each page is kept, and the other fields of the paged
                    // response are dropped.
                    localRepositoryV2.searchPagedPhotosByMonth(selectStartMonth,selectEndMonth, pageSize, it, sortParam).data
                }
            }.awaitAll().flatten().toMutableList()
            if (result.size > 1) {
                result.sortByDescending { it.addedTime }
            }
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
