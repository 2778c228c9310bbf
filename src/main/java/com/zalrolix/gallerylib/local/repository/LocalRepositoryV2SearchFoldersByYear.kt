/*
 * Builds one month folder for each month of a year that has photos. It queries all twelve months
 * concurrently and waits for all of them before building the list in month order.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.exp.monthToString
import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.local.bean.Folder
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.Calendar

/**
 * 根据年份获取各月份的 folders
 */
@Suppress("LoggingSimilarMessage", "FunctionName")
internal class LocalRepositoryV2SearchFoldersByYear(
    private val year: Int,
    private val repository: LocalRepositoryV2
) {
    suspend operator fun invoke(): List<Folder> = coroutineScope {
        val folders = mutableListOf<Folder>()
        // All twelve jobs share this single calendar, set to the current moment, and each reads
        // its day of month to choose a cover photo.
        val calendar: Calendar = Calendar.getInstance()
        val jobs = (0..11).map { month ->
            async {
                LocalRepositoryV2SearchFoldersByYearMonth(
                    repository,
                    year,
                    month,
                    calendar
                ).invoke()
            }
        }
        jobs.awaitAll().forEach { (month, localBean) ->
            localBean?.let {
                val folder = Folder(
                    month.monthToString().toString(),
                    1,
                    it.uri,
                    null,
                    Folder.FolderType.FOLDER_TYPE_MONTH,
                    null
                )
                folder.tag = year.yearToMillSeconds(month)
                folders.add(folder)
            }
        }
        folders
    }
}
