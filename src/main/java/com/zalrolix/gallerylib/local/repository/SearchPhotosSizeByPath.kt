/*
 * Counts gallery media under the given path by running the shared query with the library's MIME
 * types and an exclusion list, then reading the cursor's row count; a null cursor gives 0.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

internal suspend fun LocalRepositoryV2.searchPhotosSizeByPathBlock(path: String): Int {
    return query(
        LocalRepository.Param(
            arrayOf(path),
            0, Int.MAX_VALUE,
            listOf("Android/Data/"),
            GalleryMimeTypeManager.getMimeTypes(),
            defaultSort,
            ""
        )
    )?.let {
        val size = it.count
        // A failure while closing is ignored, so the count is still returned.
        try {
            it.close()
        } catch (e: Exception) {
        }
        size
    } ?: 0
}
