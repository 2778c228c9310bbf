/*
 * Uploads an UploadPhoto to the FPA or UCD backend, either as a multipart file or by asking the
 * server to fetch the photo from a URL. startUpload chooses the route from the photo source. Local
 * and Google Drive photos, and Google Photos (Picasa) items that already have a file path, go
 * straight to the file upload. Other sources try a remote upload first; on failure a Google Photos
 * URL is refreshed, the remote upload is retried, and as a last step the image is downloaded
 * through Glide and uploaded as a file. The photo's filePath is rewritten between these steps, so
 * each call depends on the value the step before it left. Every request blocks on execute(), and
 * getIpsCutOutBg is a separate blocking call to the UCD cut-out endpoint.
 */
package com.zalrolix.ucd.imageupload

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.core.net.toFile
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.UriRequestBody
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.v2.downloadGoogleDriveFileContent
import com.zalrolix.fplib.workflow.selectphoto.v2.getRemoteUploadUrl
import com.zalrolix.fplib.workflow.selectphoto.v2.refreshGooglePhotoUrl
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.network.UCDApiStores
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.repository.filterNotNullValues
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

internal object ImageUploadRepository {

    /**
     * Returns the server response, or null when no response body was obtained. It may change
     * photo.filePath and photo.originalPath, and exceptions from the remote and download steps
     * reach the caller.
     */
    @JvmStatic
    @WorkerThread
    @JvmOverloads
    fun startUpload(
        photo: UploadPhoto,
        isUcdDesign: Boolean? = true,
        listener: ProgressRequestBody.ProgressListener? = null
    ): PhotoUploadResponse? {
        // A null argument counts as true, so compression (upload_type=1 and the "Filedata" part
        // name) is on unless false is passed explicitly.
        val enableCompress = isUcdDesign ?: true
        if (photo.photoSource == Source.Local || photo.photoSource == Source.GoogleDrive) {
            return uploadPhotoFile(photo, listener, enableCompress)
        }
        if (photo.photoSource == Source.Picasa && FileUtil.isFilePath(photo.filePath)) {
            return uploadPhotoFile(photo, listener, enableCompress)
        } else {
            // The same map is reused by both uploadRemote calls, so the keys written by the first
            // attempt stay in it and are overwritten by the retry.
            val formMap = LinkedHashMap<String, String?>()
            if (UCDApiRepositoryWrapper.isUcdMdWorkflow()) {
                formMap["cart_id"] = MDCart.getInstance().cartGuid
            }
            val imagePath = photo.filePath
            // Keep the pre-upload path, because uploadRemote may overwrite filePath with a remote
            // upload URL.
            photo.originalPath = imagePath
            // try the remote upload by url first.
            var responses =
                uploadRemote(photo, formMap, listener, enableCompress)
            // `it` is the path as left by the first remote attempt, not the refreshed one. For a
            // Google Photos item the download below loads the refreshed path instead.
            photo.filePath.let {
                // Only an explicit success == true counts; a null success flag is treated as a
                // failure.
                if (null != responses && responses.success == true) {
                    return responses
                }
                // Restores the path that uploadRemote may have replaced with a remote upload URL.
                photo.filePath = imagePath

                // the Google Photos url may have expired: refresh it
                // and upload the local file if there is one.
                if (photo.photoSource == Source.Picasa) {
                    Log.w("SelectPhoto", "ImageUploadRepository:remoteUpload:responses=$responses")
                    // When the refresh returns null, the restored original path is kept.
                    val uri = refreshGooglePhotoUrl(photo)
                    uri?.let {
                        photo.filePath = it
                    }
                    // If the refresh produced a local file path, the file is uploaded directly and
                    // the remote retry is skipped.
                    if (FileUtil.isFilePath(photo.filePath)) {
                        return uploadPhotoFile(photo, listener, enableCompress)
                    }
                }

                // retry the remote upload; if it still fails, download the file and upload it from local.
                val refreshedPath = if (photo.photoSource == Source.Picasa) photo.filePath else it
                // For sources other than Picasa, filePath is imagePath again here, so the retry
                // starts from the same input as the first attempt.
                responses =
                    uploadRemote(
                        photo,
                        formMap,
                        listener,
                        enableCompress
                    )
                if (null == responses || responses.success != true) {
                    // Uses the same "source-gd-" plus itemID naming as the Google Drive cache in
                    // uploadPhotoFile.
                    val cachePath =
                        FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + photo.itemID
                    // submit().get() blocks until Glide has the image as a file in its cache; a
                    // failed load throws to the caller.
                    val sourceFile = Glide.with(GalleryLib.getApp()).asFile().skipMemoryCache(true).load(refreshedPath).submit()
                        .get() as File
                    val destFile = File(cachePath)
                    // The file is moved out of Glide's cache into the named cache path. If the
                    // rename fails, the failed remote response is returned instead.
                    val renameSuccess = sourceFile.renameTo(destFile)
                    if (renameSuccess) {
                        photo.filePath = cachePath
                        return uploadPhotoFile(photo, listener, enableCompress)
                    }
                }
                // May be null or carry success != true; callers must check both.
                return responses
            }
        }
    }


    /**
     * Fills formMap with metadata and the URL for the server to fetch, then runs the request
     * synchronously. Network exceptions are not caught here.
     */
    @Throws(Exception::class)
    private fun uploadRemote(
        photo: UploadPhoto,
        formMap: LinkedHashMap<String, String?>,
        listener: ProgressRequestBody.ProgressListener?,
        enableCompress: Boolean
    ): PhotoUploadResponse? {
        val source = photo.photoSource
        val sourceType = photo.sourceType
        val imageFallBackUrl = photo.filePathFallBack
        // JallaTor photos in "fpa" that already have a guid are never sent. A success response
        // is built locally, with the current UTC time as 14 digits, year to second.
        if (source == Source.JallaTor && photo.category == "fpa") {
            if (photo.guid.isNotEmpty()) {
                val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                format.timeZone = TimeZone.getTimeZone("UTC")
                return PhotoUploadResponse(
                    success = true,
                    message = "JallaTor source photo, no need to upload",
                    fName = photo.guid,
                    uploadTime = format.format(Date()),
                    signedUrl = photo.filePath,
                    thumbSignedUrl = photo.preview,
                    thumbWebSignedUrl = photo.uriFallBack,
                    code = 200
                )
            }
        }
        val checkSum = photo.fileCheckSum
        // The hash type label depends on the source: Dropbox sources send sha256, OneDrive sends
        // sha1, and every other source sends md5.
        if (!checkSum.isNullOrEmpty()) {
            if (source == Source.Dropbox || source == Source.DropboxListAll) {
                formMap["hashType"] = "sha256"
            } else if (source == Source.OneDrive) {
                formMap["hashType"] = "sha1"
            } else {
                formMap["hashType"] = "md5"
            }
            formMap["hash"] = checkSum
        }

        // For a Local photo with a fallback value, the name is built from it, for example fallback
        // "abc" gives "abc.jpg"; otherwise photo.fileName is used.
        if (!TextUtils.isEmpty(imageFallBackUrl) &&
            (source == Source.Local)
        ) {
            formMap["file_name"] = "$imageFallBackUrl.jpg"
        } else {
            formMap["file_name"] = photo.fileName
        }

        formMap["item_id"] = photo.itemID
        formMap["photo_create_date"] = photo.formatCreatedTimestamp()
        // The fallback URL and the file size are added only when they are not null.
        imageFallBackUrl?.let { formMap["imageFallbackUrl"] = it }
        photo.fileSize?.let { formMap["file_size"] = it }
        // Sends the enum name in lower case, for example GoogleDrive becomes "googledrive".
        formMap["source"] = source.name.lowercase(Locale.getDefault())
        if (sourceType == ApiClient.SourceType.OldAPI_Slazzer) {
            formMap["slazzerPhoto"] = "1"
        }
        // A non-empty upload URL replaces filePath on the photo itself and is sent as image_url.
        // Callers needing the old path must restore it.
        val url = getRemoteUploadUrl(photo)
        if (!url.isNullOrEmpty()) {
            photo.filePath = url
        }

        formMap["image_url"] = photo.filePath
        if (enableCompress) {
            formMap["upload_type"] = "1"
        }
        if (!photo.removeBackground.isNullOrEmpty()) {
            formMap["removeBkgnd"] = photo.removeBackground.toString()
        }
        // Reports 99 percent before the blocking request starts; the same listener is also handed
        // to the service call.
        listener?.onProgress(99)
        // Category "fpa" goes to FPAApiStores and everything else to UCDApiStores, both using the
        // photo's own sourceType. With Retrofit, body() is null for a non-2xx response.
        return if (photo.category == "fpa") ApiClient.getService(
            sourceType,
            FPAApiStores::class.java
        ).uploadRemotePhoto(
            formMap.filterNotNullValues(),
            listener
        ).execute().body()
        else ApiClient.getService(sourceType, UCDApiStores::class.java).uploadRemotePhoto(
            formMap.filterNotNullValues(),
            listener
        ).execute().body()
    }


    /**
     * Sends the photo as a multipart upload with text form fields. A Google Drive photo is first
     * resolved to a cached local copy, either an existing one or a fresh download.
     */
    @WorkerThread
    private fun uploadPhotoFile(
        photo: UploadPhoto,
        listener: ProgressRequestBody.ProgressListener?,
        enableCompress: Boolean
    ): PhotoUploadResponse? {
        val source = photo.photoSource
        val itemId = photo.itemID
        if (source == Source.GoogleDrive) {
            val cachePath =
                FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + itemId
            // An existing cache file is reused as is, without downloading again.
            if (File(cachePath).exists()) {
                photo.filePath = cachePath
            } else {
                downloadGoogleDriveFileContent(photo, cachePath)
                photo.filePath = cachePath
            }
        }
        val fileMediaType: MediaType? = "image/*".toMediaTypeOrNull()
        val stringMediaType: MediaType? = "text/plain".toMediaTypeOrNull()
        var filePart: RequestBody
        val map = HashMap<String, RequestBody>()
        // Three path kinds are handled. A content URI gets its size from an asset descriptor and
        // is streamed through UriRequestBody; a file URI is converted to a File; anything else is
        // treated as a plain filesystem path.
        if (FileUtil.isContentPath(photo.filePath)) {
            val parse = Uri.parse(photo.filePath)
            val description = AppInfo.getApplication().getContentResolver()
                .openAssetFileDescriptor(parse, "r")
            // If the descriptor cannot be opened, length is null: fileSize is sent as the text
            // "null" and the body length falls back to 0.
            val length: Long? = description?.getLength()
            description?.close()

            map["fileSize"] = length.toString().toRequestBody(stringMediaType)
            filePart = UriRequestBody(parse, length ?: 0, fileMediaType)
        } else if (FileUtil.isFilePath(photo.filePath)) {
            val file = Uri.parse(photo.filePath).toFile()
            map["fileSize"] = file.length().toString().toRequestBody(stringMediaType)
            filePart = file.asRequestBody(fileMediaType)
        } else {
            val file = File(photo.filePath)
            map["fileSize"] = file.length().toString().toRequestBody(stringMediaType)
            filePart = file.asRequestBody(fileMediaType)
        }

        map["item_id"] = photo.itemID.toRequestBody(stringMediaType)
        // In the MD workflow, the cart_id set here for PhotoArt is replaced by the MDCart guid
        // below, because the later map assignment wins.
        if (AppInfo.getAppName() === APP_NAME.PhotoArt) {
            map["cart_id"] = photo.cartID.toRequestBody(stringMediaType)
        }
        if (UCDApiRepositoryWrapper.isUcdMdWorkflow()) {
            // The !! throws if there is no cart guid. This happens outside the try block, so the
            // exception reaches the caller.
            val cartId = MDCart.getInstance().cartGuid!!
            map["cart_id"] = cartId.toRequestBody(stringMediaType)
            map["fileName"] = photo.fileName.toRequestBody(stringMediaType)
            map["is_screen_shot"] = photo.isScreenShot.toString().toRequestBody(stringMediaType)
        }
        if (enableCompress) {
            map["upload_type"] = "1".toRequestBody(stringMediaType)
        }

        if (!photo.removeBackground.isNullOrEmpty()) {
            map["removeBkgnd"] = photo.removeBackground.toString().toRequestBody(stringMediaType)
        }
        // Unlike the remote upload, this always labels the hash md5_4096, whatever the source.
        map["hash"] = photo.computeFileHash().toRequestBody(stringMediaType)
        map["hashType"] = "md5_4096".toRequestBody(stringMediaType)
        map["photo_create_date"] = photo.formatCreatedTimestamp().toRequestBody(stringMediaType)
        map["client_ori"] = photo.clientOri.toString().toRequestBody(stringMediaType)
        var responses: Call<PhotoUploadResponse>
        // With compression on, the file part is named "Filedata"; otherwise it is named "photo".
        val formFile =
            if (enableCompress) MultipartBody.Part.createFormData(
                "Filedata",
                photo.fileName,
                filePart
            )
            else MultipartBody.Part.createFormData(
                "photo",
                photo.fileName,
                filePart
            )
        // The service's source type is fixed by category (FPA or UCD), whereas uploadRemote uses
        // photo.sourceType.
        if (photo.category == "fpa") {
            val service = ApiClient.getService(
                ApiClient.SourceType.FPA,
                FPAApiStores::class.java
            );
            responses = service.uploadPhoto(map, formFile, listener)
        } else {
            responses = ApiClient.getService(
                ApiClient.SourceType.UCD,
                UCDApiStores::class.java
            ).uploadPhoto(
                map,
                formFile,
                listener
            )
        }

        // Only the request is guarded: an I/O or conversion failure is logged and becomes null,
        // the same result as a non-2xx response.
        try {
            return responses.execute().body()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            return null
        }
    }

    /**
     * Synchronous request to the UCD cut-out endpoint. It returns the parsed body or null and does
     * not catch exceptions.
     */
    @Throws(Exception::class)
    fun getIpsCutOutBg(
        designId: String,
        itemId: String,
        guid: String,
        itemDir: String,
        imageUrl: String?,
        type: Int? = null
    ): PhotoUploadResponse? {
        val currentCall = ApiClient.getService(
            ApiClient.SourceType.UCD,
            UCDApiStores::class.java
        ).ipsCutOutBg(designId, itemId, guid, itemDir, imageUrl, type)
        return currentCall.execute().body()
    }
}
