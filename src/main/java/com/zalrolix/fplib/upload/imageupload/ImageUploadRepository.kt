/*
 * Uploads an UploadPhoto to the server and returns the server's JSON reply, either as a multipart
 * file upload or as a form post that gives the server an image URL to fetch. startUpload chooses
 * the route. Photos from Local or Google Drive with no fallback path, and Picasa photos whose path
 * is a file path, go straight to uploadLocalFile; all others try uploadRemote first. If the remote
 * post fails, startUpload works down a chain of retries: the local fallback, a refreshed Picasa
 * URL, a second remote post, then a Glide download into the cache followed by a local upload. Both
 * upload routes rewrite photo.filePath as they go, and every call runs synchronously on the
 * calling thread.
 */
package com.zalrolix.fplib.upload.imageupload

import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.UriRequestBody
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fplib.upload.UploadService
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.v2.downloadGoogleDriveFileContent
import com.zalrolix.fplib.workflow.selectphoto.v2.getRemoteUploadUrl
import com.zalrolix.fplib.workflow.selectphoto.v2.refreshGooglePhotoUrl
import com.zalrolix.gallerylib.GalleryLib
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import unnamed.concatStrings
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.UUID

object ImageUploadRepository {

    /**
     * Contract for the three source-specific steps: writing Google Drive content to a local path
     * and reporting success, resolving a remote upload URL, and refreshing a Google Photos URL.
     */
    interface ImageUploadUrlHandler {
        fun downloadGoogleDriveFileContent(photo: UploadPhoto, localPath: String): Boolean
        fun getRemoteUploadUrl(photo: UploadPhoto): String?
        fun refreshGooglePhotoUrl(photo: UploadPhoto): String?
    }

    /**
     * Registers an upload with the ISM endpoint by posting the photo's skuKey together with the
     * guid from the first upload's response. Returns the endpoint's body, or null when there is no
     * response, no guid, or the call throws; every exception is swallowed.
     */
    fun requestIsmPhoto(photo: UploadPhoto, response: JSONObject?): JSONObject? {
        try {
            if (response == null) {
                return null
            }
            // optString returns an empty string for a missing key, so this one check covers a guid
            // that is missing and a guid that is empty.
            if (TextUtils.isEmpty(response.optString("guid"))) {
                return null
            }

            val skuKey = photo.skuKey
            val map = mapOf(
                "sku" to skuKey,
                "guid" to response.optString("guid")
            )
            val call: Call<JSONObject?> = ApiClient.getService(FPApiStores::class.java)
                .uploadISMPhoto(map)
            val res = call.execute()
            // A null body makes this cast throw, and the catch below turns that into a null
            // result.
            val body: JSONObject = res.body() as JSONObject
            return body
        } catch (e: Exception) {
        }
        return null
    }


    /**
     * JvmOverloads gives Java callers an overload without the listener. Both upload routes execute
     * their network calls synchronously, and the Glide fallback blocks on get(), so this must not
     * run on the main thread.
     */
    @JvmOverloads
    @JvmStatic
    @WorkerThread
    fun startUpload(photo: UploadPhoto, listener: ProgressRequestBody.ProgressListener? = null): JSONObject? {
        val fileNameFallBack = photo.filePathFallBack
        val photoSource = photo.photoSource
        // Example: a Local photo with an empty filePathFallBack uploads its file directly, while a
        // Local photo that has a fallback is first tried as a remote URL upload.
        if (TextUtils.isEmpty(fileNameFallBack)
            && (photoSource == Source.Local
            || photoSource == Source.GoogleDrive
            || (photoSource == Source.Picasa && FileUtil.isFilePath(photo.filePath)))
        ) {

            return uploadLocalFile(photo, listener)
        } else {
            val map = HashMap<String, String>()
            // Saves the current filePath as originalPath before uploadRemote can overwrite
            // filePath with a resolved URL. uploadRemote also sends this value as
            // _debugField_originalPath.
            val originalFilePath2 = photo.let {
                val originalFilePath2 = photo.filePath
                it.originalPath = originalFilePath2
                originalFilePath2
            }
            val responses = uploadRemote(photo, map, listener)
            // Captures the path after the first remote attempt. It may be the resolved remote URL,
            // and the Glide download below loads from it.
            val filePath2 = photo.filePath
            // optBoolean defaults to false, so a reply without a "result" key counts as a failure.
            if (responses == null || !responses.optBoolean("result", false)) {
                // A Local photo with a fallback still has its own file, so a failed remote post
                // falls back to a plain file upload.
                if (!TextUtils.isEmpty(photo.filePathFallBack) && photoSource == Source.Local) {
                    Log.w("SelectPhoto", "ImageUploadRepository:remoteUpload:responses=" + responses)
                    return uploadLocalFile(photo, listener)
                }
                // Undoes any URL that uploadRemote wrote, so the retries start from the path the
                // photo had before.
                photo.filePath = originalFilePath2

                if (photoSource == Source.Picasa) {
                    Log.w("SelectPhoto", "ImageUploadRepository:remoteUpload:responses=" + responses)
                    // refresh the google photo url before retrying
                    val url = refreshGooglePhotoUrl(photo)
                    if (url != null) {
                        photo.filePath = url
                    }
                    // The refreshed value can turn out to be a local file path; if it does, the
                    // photo is uploaded as a file rather than posted again.
                    if (FileUtil.isFilePath(photo.filePath)) {
                        return uploadLocalFile(photo, listener)
                    }
                }
                // The second attempt reuses the same map. Keys from the first call stay in it, and
                // put overwrites those that are set again.
                val responses = uploadRemote(photo, map, listener)
                if (responses != null && responses.optBoolean("result", false)) {
                    return responses
                }
                // download the file into the cache and upload it as a local file
                val cropSourceFile = Glide.with(GalleryLib.getApp())
                    .asFile()
                    .skipMemoryCache(true)
                    .load(filePath2)
                    .submit()
                    .get()
                // The target name cache/source-gd-<itemID> is the same one uploadLocalFile looks
                // up for Google Drive photos. Glide's submit().get() blocks, and any failure it
                // throws is not caught in this method.
                val des = FileUtil.getCachePath(AppInfo.getApplication())
                val desCropFile = des + "/source-gd-" + photo.itemID
                // renameTo returns false when the move fails. In that case the failed reply from
                // the second remote attempt is returned.
                val result = cropSourceFile.renameTo(File(desCropFile))
                if (result) {
                    photo.filePath = desCropFile
                    return uploadLocalFile(photo, listener)
                }
                return responses
            } else {
                return responses
            }
        }
    }

    /**
     * Builds a multipart POST with the image as the Filedata part plus text parts for metadata,
     * then executes it synchronously. It returns null if execute throws; otherwise it returns the
     * response body, which may itself be null.
     */
    private fun uploadLocalFile(photo: UploadPhoto, listener: ProgressRequestBody.ProgressListener?): JSONObject? {
        var filePath = photo.filePath
        val photoSource = photo.photoSource
        val itemID = photo.itemID
        val sourceType = photo.sourceType

        //To prevent download google drive big file more than one times ,we will call download function first to download file to local
        //then use local file to upload
        if (photoSource == Source.GoogleDrive) {
            // Google Drive content is kept at a fixed cache path per itemID, so an existing copy
            // is reused rather than downloaded again. The Boolean the download returns is not
            // checked.
            filePath = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + itemID
            val result = File(filePath).exists()
            if (result) {
                photo.filePath = filePath
            } else {
                // download google drive file content
                downloadGoogleDriveFileContent(photo, filePath)
                photo.filePath = filePath
            }
        }

        val MEDIA_TYPE_JPG = "image/*".toMediaTypeOrNull()
        var fileBody: RequestBody

        val size: Long
        val fileSizeString: RequestBody

        val extraParams = HashMap<String, RequestBody>()

        // Three cases: a content URI is streamed through UriRequestBody, with its size read from
        // an asset file descriptor; a file URI is turned into a File; anything else is treated as
        // a plain filesystem path.
        if (FileUtil.isContentPath(photo.filePath)) {
            val photoUri = photo.filePath.toUri()
            val photoFileDescriptor =
                AppInfo.getApplication().getContentResolver().openAssetFileDescriptor(photoUri, "r")
            // If the descriptor cannot be opened, length is null. size then falls back to 0, and
            // the fileSize part carries the text "null", because toString is called on a nullable
            // Long.
            val length = photoFileDescriptor?.length
            photoFileDescriptor?.close()
            size = length ?: 0L
            fileBody = UriRequestBody(photoUri, size, MEDIA_TYPE_JPG)
            fileSizeString = length.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            extraParams["fileSize"] = fileSizeString
        } else if (FileUtil.isFilePath(photo.filePath)) {
            val filePath = photo.filePath.toUri().toFile()
            size = filePath.length()
            fileBody = filePath.asRequestBody(MEDIA_TYPE_JPG)
            fileSizeString = size.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            extraParams["fileSize"] = fileSizeString
        } else {
            val filePath = photo.filePath
            val file = File(filePath)

            fileBody = file.asRequestBody(MEDIA_TYPE_JPG)

            size = file.length()
            fileSizeString = size.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            extraParams["fileSize"] = fileSizeString
        }
        val mimeType = photo.mimeType
        if (mimeType != null) {
            extraParams["mimetype"] =
                mimeType.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        extraParams["client_ori"] = photo.clientOri.toString()
            .toRequestBody("text/plain".toMediaTypeOrNull())
        extraParams["fileName"] = photo.fileName.toRequestBody("text/plain".toMediaTypeOrNull())
        extraParams["CartID"] = photo.cartID.toRequestBody("text/plain".toMediaTypeOrNull())
        extraParams["_debugField_itemID"] =
            itemID.toRequestBody("text/plain".toMediaTypeOrNull())

        // This hash also feeds the Slazzer query map below, so it is computed only once.
        val fileHash = photo.computeFileHash()

        extraParams["hash"] = (fileHash).toRequestBody("text/plain".toMediaTypeOrNull())
        extraParams["hashType"] =
            "md5_4096".toRequestBody("text/plain".toMediaTypeOrNull())
        // UniformTypeIdentifier carries the photo's current path, not a type string.
        extraParams["UniformTypeIdentifier"] =
            photo.filePath.toRequestBody("text/plain".toMediaTypeOrNull())
        extraParams["UploadBy"] = ("UriStream").toRequestBody("text/plain".toMediaTypeOrNull())

        if (photoSource == Source.GoogleDrive) {
            extraParams["is_googledrive"] =
                ("true").toRequestBody("text/plain".toMediaTypeOrNull())
        }
        val time = photo.formatCreatedTimestamp()
        extraParams["photoCreateTime"] =
            time.toRequestBody("text/plain".toMediaTypeOrNull())

        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            val sessionKey = AppInfo.getSessionKey()
            extraParams["_sessionKey"] =
                sessionKey.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        if (photo.isJustForPreview) {
            extraParams["isPreview"] =
                ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }
        if (photo.isScreenShot) {
            extraParams["is_screen_shot"] =
                ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }

        val fileNameType = photo.fileNameType
        if (fileNameType != null && fileNameType.isNotEmpty()) {
            extraParams["fileNameType"] =
                fileNameType.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        if (photo.isSamplePhoto) {
            extraParams["is_sample_photo"] =
                ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }
        if (photo.isPCPhoto) {
            extraParams["isPc"] = ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }
        if (photo.isSlazzerPhoto) {
            extraParams["isSlazzerPhoto"] = ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }
        if (photo.isPBPhoto) {
            extraParams["is_pb_upload"] =
                ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }

        if (photo.notCropSlazzerOutImage) {
            extraParams["crop"] =
                ("0").toRequestBody("text/plain".toMediaTypeOrNull())
        }

        if (photo.removeBkgndFlag) {
            extraParams["removeBkgnd"] =
                ("1").toRequestBody("text/plain".toMediaTypeOrNull())
        }
        // This put comes after the removeBkgndFlag put on the same key, so it wins. Example: flag
        // true and removeBackground "2" sends removeBkgnd=2.
        val removeBkgndValue = photo.removeBackground
        if (removeBkgndValue != null && removeBkgndValue.isNotEmpty()) {
            extraParams["removeBkgnd"] =
                removeBkgndValue.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
        }
        // if it is black bar photo temp
        val filePathParts = photo.filePath.split(File.separator).toTypedArray()
        // Example: "/a/remove_black_bar_temp_v3/x.jpg" splits into ["", "a",
        // "remove_black_bar_temp_v3", "x.jpg"]. That has 4 parts and the second-to-last matches,
        // so remove_black_bar is "1".
        val isBlackBarTTempPhoto = filePathParts.size >= 4 &&
                filePathParts[filePathParts.size - 2] == "remove_black_bar_temp_v3"

        val isBlackBarTempPhotoStr = if (isBlackBarTTempPhoto) {
            "1"
        } else {
            "0"
        }
        extraParams["remove_black_bar"] =
            isBlackBarTempPhotoStr.toRequestBody(
                "text/plain".toMediaTypeOrNull()
            )

        // The enum name is lowercased with the default locale; for example, GoogleDrive becomes
        // "googledrive".
        val sourceForstring = photoSource.name.lowercase(Locale.getDefault())
        extraParams["source"] = sourceForstring.toRequestBody("text/plain".toMediaTypeOrNull())
        val string = photo.activityName
        if (string != null) {
            extraParams["activity_name"] =
                string.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        // The format is the MIME subtype, so "image/png" sends "png". A MIME type with no slash
        // throws IndexOutOfBoundsException, which is logged and replaced with "jpg".
        if ((photo.category == "holidaycard")) {
            if (mimeType != null) {
                try {
                    val format = mimeType.split("/")[1]
                    extraParams.put(
                        "format",
                        format.toRequestBody("text/plain".toMediaTypeOrNull())
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)


                    extraParams.put(
                        "format", "jpg"
                            .toRequestBody("text/plain".toMediaTypeOrNull())
                    )
                }
            } else {
                extraParams.put(
                    "format", "jpg"
                        .toRequestBody("text/plain".toMediaTypeOrNull())
                )
            }
            extraParams.put(
                "autoOrient",
                "true".toRequestBody("text/plain".toMediaTypeOrNull())
            )
        }

        // The dimension debug fields are sent when either EXIF dimension is 0 or more. The
        // mismatch flag is true when an EXIF dimension is positive and either EXIF dimension
        // differs from MediaStore. Example: EXIF 4000x3000 against MediaStore 3000x4000 gives
        // true.
        if (photo.widthInExif >= 0 || photo.heightInExif >= 0) {
            extraParams.put(
                "_debugField_widthInMediaStore",
                photo.widthInMediaStore.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            extraParams.put(
                "_debugField_heightInMediaStore",
                photo.heightInMediaStore.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            extraParams.put(
                "_debugField_widthInExif",
                photo.widthInExif.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            extraParams.put(
                "_debugField_heightInExif",
                photo.heightInExif.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            extraParams.put(
                "_debugField_widthInFile",
                photo.widthInFile.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            extraParams.put(
                "_debugField_heightInFile",
                photo.heightInFile.toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
            extraParams.put(
                "_debugField_isExifSizeInCorrect",
                (((photo.widthInExif > 0 || photo.heightInExif > 0)
                        && (photo.widthInExif != photo.widthInMediaStore || photo.heightInExif != photo.heightInMediaStore))).toString()
                    .toRequestBody("text/plain".toMediaTypeOrNull())
            )
        }

        //image post

        val jsonFileName = "Filedata"
        //Create MultipartBody.Part using file request-body,file name and part name
        val part = MultipartBody.Part.createFormData(jsonFileName, photo.fileName, fileBody)

        // The true argument selects the file-upload method. Slazzer uploads use a query map that
        // also carries the file hash.
        val upLoadMethod = AppInfo.getUploadMethod(true, sourceType)

        val query: HashMap<String, String>?
        if (sourceType == ApiClient.SourceType.OldAPI_Slazzer) {
            query = ApiClient.getQueryMapWithFileMD5(upLoadMethod, fileHash)
        } else {
            query = ApiClient.getQueryMap(upLoadMethod)
        }

        // The holiday-card source type picks a different upload URL.
        val uploadPath =
            AppInfo.getUploadUrl((sourceType == ApiClient.SourceType.OldAPI_HolidayCard))
        val call = ApiClient.getService(
            sourceType,
            UploadService::class.java
        ).postRequestTypedFileUpload(uploadPath, query, extraParams, part, listener)
        val responses: JSONObject?

        try {
            // Network and conversion errors are logged and turned into a null result, unlike in
            // uploadRemote.
            val res = call.execute()
            responses = res.body()
        } catch (e: java.lang.Exception) {
            LoggerUtil.logException("exception:", e)
            return null
        }

        val category = photo.category
        // For ISM photos, a failed second registration makes the whole upload return null even
        // though the file was sent; on success the second reply is attached as a string.
        if ((category == "ISM")) {
            val res = requestIsmPhoto(photo, responses)
            if (res == null || !res.optBoolean("result", false)) {
                return null
            }
            if (responses != null) {
                responses.put("second_response", res.toString())
            }
        }

        return responses
    }

    /**
     * Posts form fields that include an imageUrl for the server to fetch, instead of sending
     * bytes. It may replace photo.filePath with the resolved URL. It returns the reply body, or
     * null when a JallaTor photo has no guid or an ISM registration fails.
     */
    private fun uploadRemote(photo: UploadPhoto, map: HashMap<String, String>, listener: ProgressRequestBody.ProgressListener?): JSONObject? {
        val photoSource = photo.photoSource
        val fileHash = photo.fileCheckSum
        val fileNameFallBack = photo.filePathFallBack
        val sourceType = photo.sourceType

        // A JallaTor photo without a guid is tracked as an error and returns null, which sends
        // startUpload down its retry path.
        if ((photoSource == Source.JallaTor) && photo.guid.isEmpty()) {
            val err = RuntimeException("Missing guid")
            TrackRepository.trackError("missing_guid_prints_source_photo", err)
            return null
        }

        // The hash algorithm label depends on the source: Dropbox sends sha256, OneDrive sends
        // sha1, and every other source sends md5. Both fields are left out when fileCheckSum is
        // empty.
        val hashType: String?
        if (!TextUtils.isEmpty(fileHash)) {
            if (photoSource == Source.Dropbox || photoSource == Source.DropboxListAll) {
                hashType = "sha256"
            } else if (photoSource == Source.OneDrive) {
                hashType = "sha1"
            } else {
                hashType = "md5"
            }
            map.put("hashType", hashType)
            map.put("hash", fileHash!!)
        }
        // A Local photo with a fallback uses the fallback with ".jpg" appended as its name; for
        // example, "IMG_1" becomes "IMG_1.jpg".
        if (!TextUtils.isEmpty(fileNameFallBack) && photoSource == Source.Local) {
            map.put("fileName", fileNameFallBack + ".jpg")
        } else {
            map.put("fileName", photo.fileName)
        }
        map.put("CartID", photo.cartID)
        map.put("_debugField_itemID", photo.itemID)
        map.put("_debugField_category", photo.category)
        val string = photo.originalPath
        if (string != null) {
            map.put("_debugField_originalPath", string)
        }
        map.put("photoCreateTime", photo.formatCreatedTimestamp())
        val string1 = photo.activityName
        if (string1 != null) {
            map.put("activity_name", string1)
        }

        // Sent whenever the fallback is not null, even when it is empty.
        if (fileNameFallBack != null) {
            map.put("imageFallbackUrl", fileNameFallBack)
        }
        val size = photo.fileSize
        if (size != null) {
            map.put("file_size", size)
        }

        val sourceForString = photoSource.name.lowercase(Locale.getDefault())
        map.put("source", sourceForString)

        if (sourceType == ApiClient.SourceType.OldAPI_Slazzer) {
            map.put("slazzerPhoto", "1")
        }

        if (photo.isPBPhoto) {
            map.put("is_pb_upload", "1")
        }

        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            map.put("_sessionKey", AppInfo.getSessionKey())
        }

        if (photo.removeBkgndFlag) {
            map.put("removeBkgnd", "1")
        }
        // Overrides the "1" set from removeBkgndFlag, the same way uploadLocalFile does.
        val removeBkgndValue = photo.removeBackground
        if (removeBkgndValue != null && removeBkgndValue.isNotEmpty()) {
            map.put("removeBkgnd", removeBkgndValue.toString())
        }


        if ((photo.category == "holidaycard")) {
            val mimeType = photo.mimeType
            if (mimeType != null) {
                try {
                    val format = mimeType.split("/")[1]
                    map.put("format", format)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)


                    map.put("format", "jpg")
                }
            } else {
                map.put("format", "jpg")
            }
            map.put("autoOrient", "true")
        }

        // When a URL is resolved it is written back into photo.filePath. That is why startUpload
        // records originalPath and restores filePath after a failure.
        var imageUrl = getRemoteUploadUrl(photo)
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = photo.filePath
        } else {
            photo.filePath = imageUrl
        }
        //if accpet this photo,but guid is wrong format, we directly upload by path way.
        if (photoSource === Source.JallaTor) {
            val guid = photo.guid
            if (guid != null) {
                // UUID.fromString throws IllegalArgumentException for a malformed guid; the
                // exception is logged, and the path-based imageUrl stays in place.
                if (!guid.isBlank()) {
                    try {
                        //Verify if the guid matches a valid format
                        UUID.fromString(guid)
                        // Replace the imageUrl key with a 'guid:'
                        imageUrl = concatStrings("guid:", photo.guid)
                    } catch (iae: IllegalArgumentException) {
                        LoggerUtil.logException(iae)
                        // Keep the current imageUrl
                    }
                }
            }
        }

        map.put("imageUrl", imageUrl)

        // No byte stream is sent here, so progress jumps straight to 99 before the request.
        listener?.onProgress(99)

        val upLoadMethod = AppInfo.getUploadMethod(false, sourceType)
        val query = ApiClient.getQueryMap(upLoadMethod)
        val responses: JSONObject?

        val uploadPath =
            AppInfo.getUploadUrl((sourceType == ApiClient.SourceType.OldAPI_HolidayCard))
        val call = ApiClient.getService(
            sourceType, UploadService::class.java
        ).postRequestSync(uploadPath, query, map)
        // execute is not wrapped in a try here, so an IOException passes up through startUpload to
        // its caller.
        val res = call.execute()
        responses = res.body()


        val category = photo.category
        if ((category == "ISM")) {
            val res = requestIsmPhoto(photo, responses)
            if (res == null || !res.optBoolean("result", false)) {
                return null
            }
            if (responses != null) {
                responses.put("second_response", res.toString())
            }
        }

        return responses
    }
}
