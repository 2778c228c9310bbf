/*
 * Loads the photos under path within the caller's coroutine scope, in one of two modes chosen by
 * paged. Paged mode reads just the first item under two repository sorts and keeps one of those
 * one-item lists. Otherwise the count is read on the IO dispatcher, sections are fetched
 * concurrently and merged. Any Exception yields an empty result holding the error.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * 根据 [path] 查询图片
 * [paged] 是否分页查询
 */
class SearchPhotosByPath(
    private val paged: Boolean,
    private val repository: LocalRepositoryV2,
    private val path: String,
    private val sortParam: LocalRepository.SortParam
) {
    suspend operator fun CoroutineScope.invoke(): SearchResponseBody<LocalBean, Int> {
        return try {
            // paged 时，分别按 dateTakenSort 和 dateAddedSort 各取长度为 1 的结果集，
            // 比较两者第 1 张图片的时间，决定使用哪个结果集
            if (paged) {
                val dateTaken = repository.searchPagedPhotosByPath(path, 1, 0, repository.dateTakenSort).data
                val dateAdded = repository.searchPagedPhotosByPath(path, 1, 0, repository.dateAddedSort).data
                val taken = dateTaken.firstOrNull()?.takenTime ?: 0L
                // Scaled by 1000 to match the scale of takenTime; a missing item counts as 0.
                val added = (dateAdded.firstOrNull()?.addedTime ?: 0L) * 1000
                // dateAdded is kept only when taken is not greater than added and its first item
                // has takenTime 0. With both lists empty that check sees null, so the empty
                // dateTaken is returned.
                val result = if (taken <= added) {
                    if (dateAdded.firstOrNull()?.takenTime == 0L) {
                        null
                    } else {
                        dateTaken
                    }
                } else dateTaken
                SearchResponseBody(result ?: dateAdded, null, null)
            } else {
                val total = withContext(Dispatchers.IO) {
                    repository.searchPhotosSizeByPath(path)
                }
                if (total <= 0) {
                    return SearchResponseBody(ArrayList(), null, null)
                }
                // Sections hold at least 1000 rows, about a tenth of total: 25000 gives each 2500
                // and 10 sections, while 1500 gives 1000 and 2.
                val each = max(1000, total / 10)
                val nSection = ceil(total / each.toFloat()).toInt()
                val initData = (0 until nSection).map {
                    async { repository.searchPagedPhotosByPath(path, each, it, sortParam).data }
                }.awaitAll().flatten().toMutableList().also {
                    if (it.size > 1) {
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
