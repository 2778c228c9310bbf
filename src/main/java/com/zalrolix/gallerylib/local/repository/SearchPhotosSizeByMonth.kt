/*
 * Counts the media added during one month of year by converting it to a millisecond range. It
 * returns the row count of an unpaged repository query, or 0 when query returns null.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.exp.monthToMilliSecondsRange
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

class SearchPhotosSizeByMonth(
    private val year: Int, private val month: Int, private val repository: LocalRepositoryV2
) {
    fun size(): Int {
        val pair = monthToMilliSecondsRange(year, month)
        val start = pair.first.toLong()
        val end = pair.second.toLong()
        val projection = arrayOf("")
        val excludePathPrefix = listOf("Android/Data/")
        val mime = GalleryMimeTypeManager.getMimeTypes()
        val sort = repository.defaultSort
        // Bounds become seconds for date_added; the month's start is included and its end
        // excluded.
        val sec10 = "and (date_added >= ${start / 1000}) and (date_added < ${end / 1000})"
        val cursor = repository.query(
            LocalRepository.Param(
                relativePath = projection,
                pageNum = 0,
                pageSize = Int.MAX_VALUE,
                ignoreFolderRelativePaths = excludePathPrefix,
                mineType = mime,
                sortParam = sort,
                selection = sec10
            )
        ) ?: return 0
        // The count is read before closing, and close errors are ignored so the size is still
        // returned.
        val size = cursor.count
        try {
            cursor.close()
        } catch (_: Exception) {
        }
        return size
    }
}
