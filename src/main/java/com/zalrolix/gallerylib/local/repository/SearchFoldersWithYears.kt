/*
 * Loads the folder pages for consecutive entries of years, from pageToken through targetPageToken,
 * concurrently in the receiver scope. It joins the results and returns the entry after
 * targetPageToken as the next token.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 搜索从[pageToken] 到 [targetPageToken] 之间的文件夹。注意：[targetPageToken]在[years]中不能位于[pageToken]之前。
 */
internal suspend fun CoroutineScope.searchFoldersWithYears(
    pageToken: Int,
    targetPageToken: Int,
    repository: LocalRepositoryV2,
    years: ArrayList<Int>
): SearchResponseBody<Folder, Int> {
    // These checks throw IllegalArgumentException before the try, so callers receive it directly
    // rather than as an error response.
    require(years.contains(pageToken) && years.contains(targetPageToken)) {
        "pageToken:$pageToken or targetPageToken:$targetPageToken not in years:$years"
    }
    require(years.indexOf(targetPageToken) >= years.indexOf(pageToken)) {
        "targetPageToken:${targetPageToken} could not before pageToken:$pageToken in years:$years"
    }
    return try {
        // The range is inclusive and uses first occurrences. For example, years [2024, 2023, 2022]
        // with tokens 2024 and 2023 give 0..1 and the next token 2022.
        val indices = years.indexOf(pageToken)..years.indexOf(targetPageToken)
        val deferredList = indices.map { index ->
            async { LocalRepositoryV2FoldersWithYearsPage(index, repository, years)() }
        }
        // awaitAll keeps the order of deferredList, so folders stay grouped by year in list order.
        val foldersList = deferredList.awaitAll()
        val allFolders = mutableListOf<Folder>()
        foldersList.forEach {
            allFolders.addAll(it)
        }
        // A null token means targetPageToken is the last year and no page follows.
        val newPageToken = if (years.last() == targetPageToken) {
            null
        } else {
            years[years.indexOf(targetPageToken) + 1]
        }
        SearchResponseBody(allFolders, newPageToken, null)
    } catch (e: Exception) {
        SearchResponseBody(ArrayList(), null, e)
    }
}
