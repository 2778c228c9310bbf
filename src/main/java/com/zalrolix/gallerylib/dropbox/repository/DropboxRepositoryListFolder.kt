/*
 * Fetches one page of a Dropbox folder listing on the IO dispatcher and turns it into a
 * SearchResponseBody of DropboxBean items. A null or empty cursor starts a new listing of
 * folderId, and any other cursor continues a previous listing. The returned cursor is null once
 * Dropbox reports no more entries. Failures come back as an empty body carrying the exception
 * instead of being thrown.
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

internal suspend fun DropboxRepository.listFolder(
    cursor: String?,
    folderId: String,
    recursive: Boolean,
    count: Int
): SearchResponseBody =
    withContext(Dispatchers.IO) {
        try {
            val result = if (cursor.isNullOrEmpty()) {
                val builder = createClient().files().listFolderBuilder(DropboxRepository.toRealFolderId(folderId))
                builder.withRecursive(recursive)
                builder.withLimit(count.toLong())
                builder.start()
            } else {
                createClient().files().listFolderContinue(cursor)
            }
            SearchResponseBody(
                null,
                if (result.hasMore) result.cursor else null,
                result.entries?.filter { metadata ->
                    when (metadata) {
                        is FolderMetadata -> !recursive
                        is FileMetadata -> DropboxRepository.nameFilter(metadata.name)
                        else -> false
                    }
                }?.map { DropboxBean(it) }?.toMutableList() ?: arrayListOf()
            )
        } catch (e: InvalidAccessTokenException) {
            // This catch must come before the general one, so an invalid token reports a revoked
            // permission to listeners instead of being logged and tracked.
            ApiPermissionManager.notifyPermissionRevoked(
                SOURCE.GALLERY_SOURCE_DROPBOX,
                ApiErrorCode.DROPBOX_INVALID_ACCESS_TOKEN,
                e.authError.toString()
            )
            SearchResponseBody(e, null, arrayListOf())
        } catch (e: Exception) {
            LoggerUtil.logException(DropboxRepository::class.java.simpleName, e)
            TrackRepository.getInstance().trackExceptionOnce(
                e,
                "${DropboxRepository::class.java.simpleName}_listFolder"
            )
            SearchResponseBody(e, null, arrayListOf())
        }
    }
