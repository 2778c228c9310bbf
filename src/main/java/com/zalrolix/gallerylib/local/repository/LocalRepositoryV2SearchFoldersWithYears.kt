/*
 * Returns one year's page of month folders with a year header in front and the following year as
 * the next page token. On failure it returns an empty list with the caught exception.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.SearchResponseBody

@Suppress("LoggingSimilarMessage", "FunctionName")
internal class LocalRepositoryV2SearchFoldersWithYears(
    private val pageToken: Int,
    private val repository: LocalRepositoryV2,
    private val years: ArrayList<Int>
) {
    suspend operator fun invoke(): SearchResponseBody<Folder, Int> {
        // This check sits outside the try, so an unknown year throws IllegalArgumentException to
        // the caller.
        require(years.contains(pageToken)) { "pageToken:$pageToken not in years:$years" }
        return try {
            val folders = repository.searchFoldersByYear(pageToken)
            // For years [2024, 2023, 2022], page 2023 gives next token 2022, and page 2022 gives
            // null, which ends paging.
            val nextYear = if (years.last() == pageToken) {
                null
            } else {
                years[years.indexOf(pageToken) + 1]
            }
            val result = if (folders.isNotEmpty()) {
                val mutableFolders = folders.toMutableList()
                // The header's count is the number of month folders, for example 5 when five
                // months have photos.
                val titleFolder = Folder(
                    "$pageToken",
                    folders.size,
                    null,
                    null,
                    Folder.FolderType.FOLDER_TYPE_YEAR_GROUP,
                    null
                )
                titleFolder.tag = pageToken.yearToMillSeconds()
                mutableFolders.add(0, titleFolder)
                mutableFolders
            } else {
                mutableListOf()
            }
            SearchResponseBody(result, nextYear, null)
        } catch (e: Exception) {
            SearchResponseBody(mutableListOf(), null, e)
        }
    }
}
