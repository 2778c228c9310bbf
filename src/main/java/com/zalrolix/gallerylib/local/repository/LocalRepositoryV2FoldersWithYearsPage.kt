/*
 * Loads one page of year-grouped folders by taking the year at the given index and running the
 * year search for it on the IO dispatcher, returning only that search's folder list.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按索引取出年份，在 IO 线程查询该年的 folders
 */
@Suppress("LoggingSimilarMessage", "FunctionName")
internal class LocalRepositoryV2FoldersWithYearsPage(
    private val index: Int,
    private val repository: LocalRepositoryV2,
    private val years: ArrayList<Int>
) {

    suspend operator fun invoke(): List<Folder> {
        // An index outside years throws here, before any IO work starts.
        val year = years[index]
        return withContext(Dispatchers.IO) {
            val body = LocalRepositoryV2SearchFoldersWithYears(
                year,
                repository,
                years
            ).invoke()
            body.data
        }
    }
}
