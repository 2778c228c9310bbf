/*
 * Collects every photo of year by first counting them, then fetching sections of at least 1000
 * rows concurrently in the caller's scope. The sections are merged into one list ordered by
 * addedTime, and any Exception yields an empty result carrying the error.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class SearchPhotosByYear(
    private val repository: LocalRepositoryV2,
    private val year: Int,
    private val sortParam: LocalRepository.SortParam
) {
    suspend operator fun CoroutineScope.invoke(): SearchResponseBody<LocalBean, Int> {
        return try {
            val total = repository.searchPhotosSizeByYear(year)
            if (total <= 0) {
                SearchResponseBody(ArrayList(), null, null)
            } else {
                val each = max(1000, total / 10)
                // Integer ceiling of total / each: 1500 with each 1000 gives 1, plus 1 for the
                // remainder, so 2 sections.
                val nSection = total / each + if (total % each > 0) 1 else 0
                val initData = (0 until nSection).map {
                    async { repository.searchPagedPhotosByYear(year, each, it).data }
                }.awaitAll().flatten().toMutableList()
                    .also {
                        if (it.size > 1) {
                            // Sorted newest-added first; any sort value other than "desc" then
                            // reverses this into oldest first.
                            it.sortByDescending { it.addedTime }
                        }
                        if (sortParam.sort != "desc") {
                            it.reverse()
                        }
                    }
                SearchResponseBody(initData, null, null)
            }
        } catch (e: Exception) {
            SearchResponseBody(ArrayList(), null, e)
        }
    }
}
