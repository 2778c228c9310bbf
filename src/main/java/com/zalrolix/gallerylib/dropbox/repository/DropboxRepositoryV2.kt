/*
 * Pages through a Dropbox folder listing on the IO dispatcher and turns each page into a
 * SearchResponseBody of DropboxBean items. A null or empty cursor starts a new listing of the
 * given path with a page-size limit. Any other cursor continues an earlier listing, so callers
 * feed nextPageToken back in to get the next page. The two methods differ only in whether folders
 * are kept next to the name-filtered files. Exceptions never reach the caller: each failure
 * returns an empty page with the error set. The shared instance comes from a lazy delegate built
 * by GalleryServiceFactory with index 1.
 */
package com.zalrolix.gallerylib.dropbox.repository

import com.dropbox.core.InvalidAccessTokenException
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.bean.DropboxBean
import com.zalrolix.gallerylib.dropbox.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DropboxRepositoryV2 : DropboxRepository() {

    suspend fun searchPhoto(path: String?, limit: Int, cursor: String?): SearchResponseBody {
        return withContext(Dispatchers.IO) {
            try {
                // When a cursor is given, path and limit are ignored, because the continue call
                // takes only the cursor.
                val result = if (cursor.isNullOrEmpty()) {
                    val builder = createClient().files().listFolderBuilder(DropboxRepository.toRealFolderId(path.orEmpty()))
                    builder.withLimit(limit.toLong())
                    builder.start()
                } else {
                    createClient().files().listFolderContinue(cursor)
                }
                val beans = result.entries
                    ?.filter {
                        // Only file entries whose name passes nameFilter are kept, so folders and
                        // every other metadata type are dropped.
                        it is FileMetadata && DropboxRepository.nameFilter(it.name)
                    }
                    ?.map {
                        DropboxBean(it)
                    }?.toMutableList() ?: mutableListOf()

                // nextPageToken is the cursor only when hasMore is true, so null marks the last
                // page. A page may still come back empty after filtering while more pages remain.
                SearchResponseBody(
                    error = null,
                    nextPageToken = if (result.hasMore) result.cursor else null,
                    data = beans
                )
            } catch (e: InvalidAccessTokenException) {
                // This clause comes before the generic handler, so token failures are reported as
                // a revoked Dropbox permission instead of being logged and tracked.
                ApiPermissionManager.notifyPermissionRevoked(SOURCE.GALLERY_SOURCE_DROPBOX, ApiErrorCode.DROPBOX_INVALID_ACCESS_TOKEN, e.authError.toString())
                SearchResponseBody(error = e, nextPageToken = null, data = mutableListOf())
            } catch (e: Exception) {
                LoggerUtil.logException("DropboxRepositoryV2", e)
                // The tag names this method, so failures here are tracked apart from
                // searchPhotoAndFolder.
                TrackRepository.getInstance().trackExceptionOnce(e, "DropboxRepositoryV2_searchPhoto")
                SearchResponseBody(error = e, nextPageToken = null, data = mutableListOf())
            }
        }
    }

    suspend fun searchPhotoAndFolder(path: String?, limit: Int, cursor: String?): SearchResponseBody {
        return withContext(Dispatchers.IO) {
            try {
                val result = if (cursor.isNullOrEmpty()) {
                    val builder = createClient().files().listFolderBuilder(DropboxRepository.toRealFolderId(path.orEmpty()))
                    builder.withLimit(limit.toLong())
                    builder.start()
                } else {
                    createClient().files().listFolderContinue(cursor)
                }
                val beans = result.entries
                    ?.filter {
                        // Folders pass without nameFilter, while files are filtered as in
                        // searchPhoto.
                        it is FolderMetadata || (it is FileMetadata && DropboxRepository.nameFilter(it.name))
                    }
                    ?.map {
                        DropboxBean(it)
                    }?.toMutableList() ?: mutableListOf()

                SearchResponseBody(
                    error = null,
                    nextPageToken = if (result.hasMore) result.cursor else null,
                    data = beans
                )
            } catch (e: InvalidAccessTokenException) {
                ApiPermissionManager.notifyPermissionRevoked(SOURCE.GALLERY_SOURCE_DROPBOX, ApiErrorCode.DROPBOX_INVALID_ACCESS_TOKEN, e.authError.toString())
                SearchResponseBody(error = e, nextPageToken = null, data = mutableListOf())
            } catch (e: Exception) {
                LoggerUtil.logException("DropboxRepositoryV2", e)
                TrackRepository.getInstance().trackExceptionOnce(e, "DropboxRepositoryV2_searchPhotoAndFolder")
                SearchResponseBody(error = e, nextPageToken = null, data = mutableListOf())
            }
        }
    }

    companion object {
        /**
         * Index 1 makes the factory build a DropboxRepositoryV2. The default lazy mode is
         * synchronized, so only one instance is created, on first access.
         */
        private val lazyInstance: Lazy<Any> = lazy(GalleryServiceFactory(1))

        /**
         * The cast holds only because index 1 yields DropboxRepositoryV2. Changing the index
         * passed above would make it throw.
         */
        val instance: DropboxRepositoryV2
            get() = lazyInstance.value as DropboxRepositoryV2
    }
}
