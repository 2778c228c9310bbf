/*
 * Wraps the smart album best-photo DAO in suspend calls that run on the IO dispatcher. A single
 * shared instance is created from the application context. Every method catches any Exception and
 * logs it, so callers never see a failure. A failed write looks like success, and a failed read
 * returns null.
 */
package com.zalrolix.gallerylib.bestphoto.database

import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SmartAlbumBestPhotoCacheService(context: Context) {

    companion object {
        @Volatile
        private var instance: SmartAlbumBestPhotoCacheService? = null

        /**
         * Uses double-checked locking: the second null check inside synchronized stops two threads
         * that both saw null from each creating an instance.
         */
        fun getInstance(context: Context): SmartAlbumBestPhotoCacheService =
            instance ?: synchronized(this) {
                instance ?: SmartAlbumBestPhotoCacheService(context.applicationContext).also {
                    instance = it
                }
            }
    }

    private val dao: SmartAlbumBestPhotoDao =
        BestPhotoDatabase.getInstance(context).smartAlbumBestPhotoDao()

    suspend fun cacheBestPhotos(albumId: String, uris: List<String>): Unit = withContext(Dispatchers.IO) {
        try {
            dao.replaceAlbumBestPhotos(albumId, uris)
            Log.d("SmartAlbumBestPhotoCacheService", "Cached ${uris.size} best photos for album: $albumId")
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumBestPhotoCacheService", e)
        }
    }

    suspend fun getCachedBestPhotoUris(albumId: String): List<String>? = withContext(Dispatchers.IO) {
        try {
            // Returns null when queryAlbum gives 0 or the query throws, so callers can tell that
            // case from a list of URIs.
            if (dao.queryAlbum(albumId) == 0) null else dao.getByAlbumId(albumId).map { it.photoUri }
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumBestPhotoCacheService", e)
            null
        }
    }

    suspend fun clearAllCache(): Unit = withContext(Dispatchers.IO) {
        try {
            dao.clearAll()
            Log.d("SmartAlbumBestPhotoCacheService", "Cleared all best photo cache")
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumBestPhotoCacheService", e)
        }
    }
}
