/*
 * Counts the media whose date_added falls in a millisecond range by running a repository query
 * with no page limit. It returns the cursor's row count, or 0 when query returns null.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

class SearchPhotosSizeByDateRange(
    private val repository: LocalRepositoryV2,
    private val startMillis: Long,
    private val endMillis: Long
) {
    fun size(): Int {
        val projection = arrayOf("")
        val excludePathPrefix = listOf("Android/Data/")
        val mime = GalleryMimeTypeManager.getMimeTypes()
        val sort = repository.defaultSort
        // Millisecond bounds are divided by 1000 for date_added; the start is inclusive and the
        // end exclusive.
        val sec10 = "and (date_added >= ${startMillis / 1000}) and (date_added < ${endMillis / 1000})"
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
        val size = cursor.count
        // Close failures are ignored because the count is already read.
        try {
            cursor.close()
        } catch (_: Exception) {
        }
        return size
    }
}
