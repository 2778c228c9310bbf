/*
 * Manages Google Photos picker sessions and the media items picked in them. Sessions are created
 * and fetched through a lazily built API service, and the latest one is saved as JSON in the data
 * store. Picked items are listed page by page; each page is written to the local database and its
 * files are downloaded into an app-private directory by background coroutines that callers do not
 * wait for. Every request carries the header from getAuthorizationHeaders, and a 401 response is
 * reported to ApiPermissionManager as insufficient scopes. Signing out deletes the remote session,
 * the saved key and the database rows, then runs the base sign-out.
 */
package com.zalrolix.gallerylib.googlephoto.repository

import android.net.Uri
import android.util.Log
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.repository.GalleryServiceFactory
import com.zalrolix.gallerylib.googlephoto.api.GooglePhotoPickerApiService
import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItem
import com.zalrolix.gallerylib.googlephoto.bean.PickingSession
import com.zalrolix.gallerylib.googlephoto.bean.SearchResponseBody
import com.zalrolix.gallerylib.googlephoto.db.GooglePhotoDatabase
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object GooglePhotoPickerRepository : BaseGoogleRepository() {

    /**
     * Only one session is kept: createSession and getSession overwrite this JSON string, and
     * clearSavedSession removes it.
     */
    private const val KEY_GOOGLE_PICKER_SESSION = "key_google_picker_session"
    /**
     * Directory under filesDir holding one file per media item id; downloadMediaItemFiles and
     * getCachedFileUri both build paths from it, so they must stay in step.
     */
    private const val FILE_PATH = "google_photo_picker_photos"

    /**
     * Created on first access and then shared by every request in this object.
     */
    private val pickerApiServiceLazy: Lazy<GooglePhotoPickerApiService> =
        lazy { GalleryServiceFactory(15)() as GooglePhotoPickerApiService }

    /**
     * The result is saved only when mediaItemsSet is true, so polling a session whose items are
     * not yet set leaves the previously saved session in place. Any failure returns null instead
     * of throwing.
     */
    suspend fun getSession(sessionId: String): PickingSession? = withContext(Dispatchers.IO) {
        try {
            val pickerRepository = GooglePhotoPickerRepository
            val pickerApiService = pickerApiServiceLazy.value
            val headers = pickerRepository.getAuthorizationHeaders()
            val pickingSession = pickerApiService.getSession(headers, sessionId)
            if (pickingSession.mediaItemsSet) {
                pickerRepository.getDataStore().putString(
                    KEY_GOOGLE_PICKER_SESSION,
                    pickerRepository.getGson().toJson(pickingSession)
                )
            }
            return@withContext pickingSession
        } catch (e: Exception) {
            // Only a 401 is reported; every other error just yields null.
            if (e is HttpException && e.code() == 401) {
                ApiPermissionManager.notifyPermissionRevoked(
                    SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS,
                    ApiErrorCode.GOOGLEPHOTO_INSUFFICIENT_SCOPES,
                    e.message()
                )
            }
            return@withContext null
        }
    }

    /**
     * Unlike getSession, the new session is saved unconditionally, replacing any earlier one.
     */
    suspend fun createSession(): PickingSession? = withContext(Dispatchers.IO) {
        try {
            val pickerRepository = GooglePhotoPickerRepository
            val pickerApiService = pickerApiServiceLazy.value
            val headers = pickerRepository.getAuthorizationHeaders()
            val pickingSession = pickerApiService.createSession(headers)
            pickerRepository.getDataStore().putString(
                KEY_GOOGLE_PICKER_SESSION,
                pickerRepository.getGson().toJson(pickingSession)
            )
            return@withContext pickingSession
        } catch (e: Exception) {
            // A missing exception message is tracked as an empty string.
            val errMessage = e.message ?: ""
            GalleryTrackHelper.trackEvent(
                "gpp_create_session_fail",
                hashMapOf("errMessage" to errMessage)
            )
            if (e is HttpException && e.code() == 401) {
                ApiPermissionManager.notifyPermissionRevoked(
                    SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS,
                    ApiErrorCode.GOOGLEPHOTO_INSUFFICIENT_SCOPES,
                    e.message()
                )
            }
            return@withContext null
        }
    }

    /**
     * Launches one independent IO coroutine per item whose file is absent and returns before any
     * download finishes; a file already present is never fetched again, and a failed item is
     * simply missing until a later call.
     */
    private fun downloadMediaItemFiles(files: List<PickedMediaItem>, targetDir: File) {
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }

        files.forEach { file ->
            val targetFile = File(targetDir, file.id)
            if (!targetFile.exists()) {
                CoroutineScope(Dispatchers.IO).launch {
                    Log.d("PhotoPickerRepo", "cacheMediaItems: file mediaItemId = ${file.id}")
                    try {
                        val pickerApiService = pickerApiServiceLazy.value
                        val headers = getAuthorizationHeaders()
                        val responseBody = pickerApiService.downloadFileWithUrl(headers, file.downloadUrl)

                        // Bytes go to "<id>.tmp" first and are renamed afterwards, so the final
                        // name only appears once the copy is complete and the existence check
                        // above cannot mistake a partial file for a cached one.
                        val tempFile = File(targetFile.parent, "${targetFile.name}.tmp")
                        val success = try {
                            responseBody.byteStream().buffered().use { inputStream ->
                                tempFile.outputStream().buffered().use { outputStream ->
                                    inputStream.copyTo(outputStream)
                                    outputStream.flush()
                                }
                            }
                            // A failed rename is raised as an IOException so it takes the same
                            // cleanup path as a failed copy.
                            if (!tempFile.renameTo(targetFile)) {
                                throw IOException("Failed to rename temp file to target file")
                            }
                            true
                        } catch (e: IOException) {
                            false
                        }

                        // Removes the leftover temp file so a failed attempt does not leave
                        // partial data behind.
                        if (!success && tempFile.exists()) {
                            tempFile.delete()
                        }
                    } catch (e: Exception) {
                        // A failed download is skipped
                    }
                }
            }
        }
    }

    /**
     * Only computes the file URI; it does not check that the file exists, so the URI can point at
     * a file whose download has not finished or failed.
     */
    fun getCachedFileUri(context: BaseApplication, mediaItemId: String): String {
        return File(context.filesDir, FILE_PATH).let {
            File(it, mediaItemId)
        }.let {
            Uri.fromFile(it).toString()
        }
    }

    /**
     * Returns at once; the steps run in order inside one main-scope coroutine, so the remote
     * session delete and the database wipe both finish before the base sign-out is called.
     */
    override fun signOut() {
        MainScope().launch {
            clearSavedSession()
            GooglePhotoDatabase.getDatabase().mediaItemDao().deleteAll()
            super.signOut()
        }
    }

    /**
     * Unparseable JSON counts as no saved session. The remote delete is attempted only for a
     * non-empty id, and its errors are swallowed apart from the 401 report.
     */
    suspend fun clearSavedSession() {
        val pickingSessionStr = getDataStore().getString(KEY_GOOGLE_PICKER_SESSION)
        val pickingSession = pickingSessionStr?.let {
            try {
                getGson().fromJson(it, PickingSession::class.java)
            } catch (e: Exception) {
                null
            }
        }
        val sessionId = pickingSession?.id
        if (!sessionId.isNullOrEmpty()) {
            withContext(Dispatchers.IO) {
                try {
                    val pickerApiService = pickerApiServiceLazy.value
                    val headers = getAuthorizationHeaders()
                    pickerApiService.deleteSession(headers, sessionId)
                } catch (e: Exception) {
                    if (e is HttpException && e.code() == 401) {
                        ApiPermissionManager.notifyPermissionRevoked(
                            SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS,
                            ApiErrorCode.GOOGLEPHOTO_INSUFFICIENT_SCOPES,
                            e.message()
                        )
                    }
                }
            }
        }
        // Runs in every case, even when the remote delete failed.
        getDataStore().store.remove(KEY_GOOGLE_PICKER_SESSION)
    }

    /**
     * Without a token an empty map is returned, so the request is sent with no Authorization
     * header.
     */
    suspend fun getAuthorizationHeaders(): Map<String, String> {
        val accessToken = getAccessToken() ?: return emptyMap()
        return mapOf("Authorization" to "Bearer $accessToken")
    }

    suspend fun getLastSession(): PickingSession? {
        val pickingSessionStr = getDataStore().getString(KEY_GOOGLE_PICKER_SESSION)
        val pickingSession = pickingSessionStr?.let {
            try {
                getGson().fromJson(it, PickingSession::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // An expired session is cleared, with a remote delete attempt and key removal, and
        // reported as absent.
        if (pickingSession?.isExpired() == true) {
            clearSavedSession()
            return null
        }
        return pickingSession
    }

    /**
     * Example: with fetchAll false, a page that still has items and a next token is returned as
     * is; a page with a token but emptied by the filters, for example all videos, triggers a fetch
     * of the next page. With fetchAll true, every token is followed until none is left, and only
     * the last page is returned; earlier pages reach callers only through the database and
     * downloaded files.
     */
    suspend fun listMediaItems(
        sessionId: String,
        pageSize: Int,
        pageToken: String? = null,
        fetchAll: Boolean = false
    ): SearchResponseBody<PickedMediaItem, String> = withContext(Dispatchers.IO) {
        try {
            val pickerApiService = pickerApiServiceLazy.value
            val headers = getAuthorizationHeaders()
            val response = pickerApiService.listMediaItems(headers, sessionId, pageSize, pageToken)
            // Video Filter
            response.mediaItems?.removeIf {
                VideoFilterHelper.filterVideo(it)
            }
            // Corrupted Filter: 可跳过部分或者全部资源
            if (GalleryFilterManager.filterEnabled) {
                response.mediaItems?.removeIf {
                    CorruptedImageFilterHelper.filterCorruptedImage(it)
                }
            }
            val context = AppInfo.getApplication()

            // A snapshot copy is taken for the background insert and downloads.
            val mediaItems = response.mediaItems?.toList()
            if (mediaItems != null) {
                try {
                    // The insert is not awaited, and this try block catches errors only from
                    // launching it and from starting downloads, not from inside the launched
                    // coroutines.
                    CoroutineScope(Dispatchers.IO).launch {
                        Log.d("PhotoPickerRepo", "cacheMediaItems: db mediaItemSize = ${mediaItems.size}")
                        GooglePhotoDatabase.getDatabase().mediaItemDao().run {
                            insertAll(ArrayList(mediaItems.map(PickedMediaItem::toDBMediaItem)))
                        }
                    }

                    val targetDir = File(context.filesDir, FILE_PATH)
                    downloadMediaItemFiles(mediaItems, targetDir)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val nextPageToken = response.nextPageToken
            // A null or empty token marks the final page.
            if (nextPageToken.isNullOrEmpty()) {
                response
            } else if (fetchAll || response.mediaItems.isNullOrEmpty()) {
                listMediaItems(sessionId, pageSize, pageToken = nextPageToken, fetchAll)
            } else {
                response
            }
        } catch (e: Exception) {
            if (e is HttpException && e.code() == 401) {
                ApiPermissionManager.notifyPermissionRevoked(
                    SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS,
                    ApiErrorCode.GOOGLEPHOTO_INSUFFICIENT_SCOPES,
                    e.message()
                )
            }
            // Errors are returned inside the body, with null items and token, rather than thrown
            // to the caller.
            SearchResponseBody(null, null, e)
        }
    }

    /**
     * Reads every cached row and converts each one back to a PickedMediaItem.
     */
    suspend fun getCachedMediaItems() = GooglePhotoDatabase.getDatabase()
        .mediaItemDao()
        .getAll()
        .map(PickedMediaItem.Companion::fromDBMediaItem)

    /**
     * Does nothing when the user is signed out or there is no unexpired saved session with an id;
     * otherwise it caches every page, 100 items per request.
     */
    suspend fun tryCacheMediaItems() {
        if (!isSignedIn()) {
            return
        }

        val lastSession = getLastSession()
        val sessionId = lastSession?.id

        if (!sessionId.isNullOrEmpty()) {
            listMediaItems(sessionId, 100, fetchAll = true)
        }
    }

    /**
     * True when at least one row is cached, whichever session it came from.
     */
    suspend fun hasCachedMediaItems(): Boolean {
        return GooglePhotoDatabase.getDatabase()
            .mediaItemDao()
            .getCount() > 0
    }
}
