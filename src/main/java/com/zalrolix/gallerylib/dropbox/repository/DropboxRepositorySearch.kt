/*
 * Wraps the search entry point in the IO dispatcher. Any Exception raised there is logged, tracked
 * once under the _search key, and returned as an empty SearchResponseBody with no cursor.
 */
package com.zalrolix.gallerylib.dropbox.repository

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.dropbox.bean.SearchResponseBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DropboxRepository.search() =
    withContext(Dispatchers.IO) {
        try {
            TODO()
        } catch (e: Exception) {
            LoggerUtil.logException(DropboxRepository::class.java.simpleName, e)
            TrackRepository.getInstance().trackExceptionOnce(
                e,
                "${DropboxRepository::class.java.simpleName}_search"
            )
            SearchResponseBody(e, null, arrayListOf())
        }
    }
