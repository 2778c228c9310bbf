/*
 * Builds the year album list: one Folder per year that has photos, newest year first, preceded by
 * a title folder that counts them. The span of years comes from yearsRange on the IO dispatcher.
 * Each year is then searched concurrently in the given scope and a cover photo is picked. For the
 * current year, the cover is the first photo not added on the same day as the first photo. For
 * earlier years, it prefers a photo added on today's month and day and otherwise falls back to the
 * first photo.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.Folder.FolderType.FOLDER_TYPE_YEAR
import com.zalrolix.gallerylib.local.bean.Folder.FolderType.FOLDER_TYPE_YEARS_TITLE
import com.zalrolix.gallerylib.local.bean.LocalBean
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal suspend fun LocalRepositoryV2.getYearFolders(scope: CoroutineScope): List<Folder> {
    // A null range returns an empty list, with no title folder.
    val yearRange = withContext(Dispatchers.IO){ yearsRange() } ?: return emptyList()

    val year_now = Calendar.getInstance()
    val folders = mutableListOf<Folder>()

    // reversed puts the newest year first, and awaitAll keeps that order, so a range first..second
    // yields second down to first.
    val deferredList = (yearRange.first..yearRange.second).reversed().map { year ->
        scope.async {
            // get the coverPic by file's addTime
            val localBeanResult = searchPhotosByYear(year)

            val cover: LocalBean? = if (year == year_now.get(Calendar.YEAR)) {
                val yesterday = Calendar.getInstance().also {
                    // Holds the calendar day of the first photo. addedTime is in seconds and is
                    // scaled to milliseconds, and an empty list falls back to time 0.
                    it.timeInMillis = (localBeanResult.data.getOrNull(0)?.addedTime ?: 0)*1000
                }
                localBeanResult.data.firstOrNull {
                    val msgTime = Calendar.getInstance()
                    msgTime.timeInMillis = it.addedTime*1000
                    // Picks the first photo whose year, month or day differs from that first
                    // photo, skipping photos added on the same day; if all share one day, the
                    // first photo is used.
                    yesterday.get(Calendar.YEAR) != msgTime.get(Calendar.YEAR) ||
                            yesterday.get(Calendar.MONTH) != msgTime.get(Calendar.MONTH) ||
                            yesterday.get(Calendar.DAY_OF_MONTH) != msgTime.get(Calendar.DAY_OF_MONTH)
                } ?: localBeanResult.data.getOrNull(0)
            } else {
                localBeanResult.data.run {
                    // got it if has TODAY's content
                    val todayMatched = firstOrNull {
                        val msgTime = Calendar.getInstance()
                        msgTime.timeInMillis = it.addedTime*1000
                        // Only month and day are compared, so a photo added on this calendar day
                        // in an earlier year is preferred.
                        year_now.get(Calendar.MONTH) == msgTime.get(Calendar.MONTH) &&
                                year_now.get(Calendar.DAY_OF_MONTH) == msgTime.get(Calendar.DAY_OF_MONTH)
                    }

                    todayMatched ?: getOrNull(0)
                }
            }
            year to cover
        }
    }
    deferredList.awaitAll().forEach { (y, c) ->
        c?.let {
            folders.add(
                Folder(
                    name = y.toString(),
                    count = 1,
                    cover = c.uri,
                    folderType = FOLDER_TYPE_YEAR
                ).apply {
                    // The tag holds the year's millisecond value as a Long, so readers can cast it
                    // back with as Long.
                    this.tag = yearToMillSeconds(y)
                }
            )
        }
    }

    // The title goes at index 0, and its count is the number of year folders, taken before it is
    // inserted.
    if (folders.isNotEmpty()) {
        folders.add(
            0, Folder(
                name = R.string.g_album_years.resToString(),
                count = folders.size,
                folderType = FOLDER_TYPE_YEARS_TITLE
            )
        )
    }
    return folders
}
