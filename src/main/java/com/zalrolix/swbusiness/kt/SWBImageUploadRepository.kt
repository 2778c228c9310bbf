/*
 * Uploads an UploadPhoto to the UCD service, either by streaming the image bytes as a multipart
 * form or by sending a URL for the server to fetch. startUpload is the only public entry point
 * that uploads. It sends Local, Google Drive and file-backed Picasa photos as files, and tries
 * every other source as a remote URL first. When the remote upload fails, it retries with a
 * refreshed or restored URL. As a last resort it downloads the image with Glide and uploads it as
 * a file. photo.filePath is shared, mutable state across these steps, so startUpload saves and
 * restores it between attempts.
 */
package com.zalrolix.swbusiness.kt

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
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fplib.workflow.selectphoto.v2.downloadGoogleDriveFileContent
import com.zalrolix.fplib.workflow.selectphoto.v2.getRemoteUploadUrl
import com.zalrolix.fplib.workflow.selectphoto.v2.refreshGooglePhotoUrl
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.network.UCDApiStores
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object SWBImageUploadRepository {
    @Throws(IOException::class)
    private fun uploadPhotoFile(photo: UploadPhoto, listener: ProgressRequestBody.ProgressListener?, isUcdDesign: Boolean): PhotoUploadResponse? {
        // Google Drive content is cached under a path keyed by itemID, so repeated uploads of the
        // same item reuse the earlier download.
        val source = photo.photoSource
        val itemID = photo.itemID
        if (source == Source.GoogleDrive) {
            val path = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + itemID
            if (File(path).exists()) {
                photo.filePath = path
            } else {
                downloadGoogleDriveFileContent(photo, path)
                photo.filePath = path
            }
        }

        val MEDIA_TYPE_JPG = "image/*".toMediaTypeOrNull()
        val MEDIA_TYPE_PLAIN = "text/plain".toMediaTypeOrNull()

        val uploadPhotoMap = HashMap<String, RequestBody>()
        // Three path shapes are handled: a content URI sized through its asset descriptor, a file
        // URI, and a bare filesystem path; each also records fileSize for the server. If the
        // descriptor cannot be opened, the body length falls back to 0.
        val requestFile: RequestBody = if (FileUtil.isContentPath(photo.filePath)) {
            val uri: Uri = Uri.parse(photo.filePath)
            val descriptor = AppInfo.getApplication().contentResolver.openAssetFileDescriptor(uri, "r")
            val size = descriptor?.length
            descriptor?.close()
            uploadPhotoMap["fileSize"] = size.toString().toRequestBody(MEDIA_TYPE_PLAIN)
            UriRequestBody(uri, size ?: 0, MEDIA_TYPE_JPG)
        } else if (FileUtil.isFilePath(photo.filePath)) {
            val file = Uri.parse(photo.filePath).toFile()
            uploadPhotoMap["fileSize"] = file.length().toString().toRequestBody(MEDIA_TYPE_PLAIN)
            file.asRequestBody(MEDIA_TYPE_JPG)
        } else { // Plain file path without a scheme
            val file = File(photo.filePath)
            uploadPhotoMap["fileSize"] = file.length().toString().toRequestBody(MEDIA_TYPE_PLAIN)
            file.asRequestBody(MEDIA_TYPE_JPG)
        }

        uploadPhotoMap["item_id"] = itemID.toRequestBody(MEDIA_TYPE_PLAIN)
        if (AppInfo.getAppName() === APP_NAME.PhotoArt) {
            uploadPhotoMap["cart_id"] = photo.cartID.toRequestBody(MEDIA_TYPE_PLAIN)
        }
        // When isUcdDesign is set, the flag is sent as upload_type and the file part is named
        // Filedata instead of photo.
        if (isUcdDesign)
            uploadPhotoMap["upload_type"] = "1"
                .toRequestBody(MEDIA_TYPE_PLAIN)
        uploadPhotoMap["hash"] = photo.computeFileHash().toRequestBody(MEDIA_TYPE_PLAIN)
        uploadPhotoMap["hashType"] = "md5_4096".toRequestBody(MEDIA_TYPE_PLAIN)
        uploadPhotoMap["photo_create_date"] = photo.formatCreatedTimestamp().toRequestBody(MEDIA_TYPE_PLAIN)
        uploadPhotoMap["client_ori"] = photo.clientOri.toString().toRequestBody(MEDIA_TYPE_PLAIN)

        var detectFaces = photo.detectFaces
        if (detectFaces > 0) {
            uploadPhotoMap["detect_faces"] = detectFaces.toString()
                .toRequestBody(MEDIA_TYPE_PLAIN)
        }

        val body: MultipartBody.Part = if (isUcdDesign) {
            MultipartBody.Part.createFormData("Filedata", photo.fileName, requestFile)
        } else {
            MultipartBody.Part.createFormData("photo", photo.fileName, requestFile)
        }

        // The call runs synchronously, which is why startUpload is a worker-thread method. Any
        // exception is logged and turned into a null response, and startUpload treats null the
        // same as a failed upload.
        val call = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).uploadPhoto(uploadPhotoMap, body, listener)
        return try {
            val response = call.execute()
            response.body()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            null
        }
    }

    /**
     * Fills params with the fields for a server-side fetch and sends them. As a side effect, it
     * may replace photo.filePath with a resolved remote URL, and callers rely on that.
     */
    private fun uploadRemotePhotoUrl(
        photo: UploadPhoto, params: LinkedHashMap<String, String>, listener: ProgressRequestBody.ProgressListener?, isUcdDesign: Boolean
    ): PhotoUploadResponse? {
        val fileCheckSum = photo.fileCheckSum
        val sourceType: ApiClient.SourceType = photo.sourceType
        val fallbackUrl = photo.filePathFallBack
        val photoSource = photo.photoSource
        // The hash algorithm name follows the source's checksum type: sha256 for Dropbox, sha1 for
        // OneDrive, md5 otherwise. No hash fields are sent when the checksum is null or empty.
        if (fileCheckSum != null && !fileCheckSum.isEmpty()) {
            if (photoSource == Source.Dropbox || photoSource == Source.DropboxListAll) {
                params["hashType"] = "sha256"
            } else if (photoSource == Source.OneDrive) {
                params["hashType"] = "sha1"
            } else {
                params["hashType"] = "md5"
            }

            params["hash"] = fileCheckSum
        }

        // For a Local photo with a fallback, file_name is built from the fallback plus .jpg. For
        // example, a fallback of "abc" gives "abc.jpg".
        if (!TextUtils.isEmpty(fallbackUrl) && photoSource == Source.Local) {
            params["file_name"] = "$fallbackUrl.jpg"
        } else {
            params["file_name"] = photo.fileName
        }
        params["item_id"] = photo.itemID
        params["photo_create_date"] = photo.formatCreatedTimestamp()
        fallbackUrl?.let { params["imageFallbackUrl"] = it }

        photo.fileSize?.let { params["file_size"] = it }

        params["source"] = photoSource.name.lowercase(Locale.getDefault())
        // Flag photos uploaded through the Slazzer API
        if (sourceType == ApiClient.SourceType.OldAPI_Slazzer)
            params["slazzerPhoto"] =  "1"

        // This overwrites photo.filePath in place, and the change outlives the call. startUpload
        // records the path before and after this call so it can restore or reuse it.
        val googleDrivePath = getRemoteUploadUrl(photo)
        if (googleDrivePath != null && !googleDrivePath.isEmpty()) {
            photo.filePath = googleDrivePath
        }

        params["image_url"] = photo.filePath

        // UCD design uploads are marked with upload_type = 1
        if (isUcdDesign)
            params["upload_type"] = "1"

        //put the detect_faces in request parameter if detect people face > 0
        val detectFaces = photo.detectFaces
        if (detectFaces > 0) {
            params["detect_faces"] = detectFaces.toString()
        }

        // Progress is set to 99 before the request, since no file bytes are streamed from the
        // device here.
        listener?.onProgress(99)
        val call =  ApiClient.getService(sourceType, UCDApiStores::class.java).uploadRemotePhoto(params, listener)
        // Unlike uploadPhotoFile, exceptions from execute are not caught here and propagate to
        // startUpload's caller.
        return call.execute().body()
    }

    /**
     * Joins the four ids with underscores in the given order. For example, ("c1", "i2", "o3",
     * "p4") gives "c1_i2_o3_p4". Underscores inside the ids are not escaped.
     */
    @JvmStatic
    fun generateUploadPhotoId(cartId: String, itemId: String, originPhotoId: String, photoObjectId: String): String {
        val photoId = StringBuilder()
        photoId.append(cartId)
        photoId.append("_").append(itemId).append("_").append(originPhotoId)
        photoId.append("_").append(photoObjectId)
        return photoId.toString()
    }

    @JvmStatic
    @WorkerThread
    @JvmOverloads
    @Throws(IOException::class)
    fun startUpload(photo: UploadPhoto, isUcdDesign: Boolean? = null, listener: ProgressRequestBody.ProgressListener? = null): PhotoUploadResponse? {
        val photoSource = photo.photoSource

        // Because && binds tighter than ||, the file-path check applies only to Picasa. Local and
        // Google Drive photos always take the file upload.
        if (photoSource == Source.Local || photoSource == Source.GoogleDrive ||
                photoSource == Source.Picasa && FileUtil.isFilePath(photo.filePath)) {
            // A null isUcdDesign is treated as true here and in every later call.
            return uploadPhotoFile(photo, listener, isUcdDesign = isUcdDesign ?: true)
        } else {
            val paramBuilder = LinkedHashMap<String, String>()
            // The map is reused for the retry, so keys set by the first attempt stay in it and are
            // overwritten where set again.
            photo.originalPath = photo.filePath
            var previousFilePath = photo.filePath
            var response = uploadRemotePhotoUrl(photo, paramBuilder, listener, isUcdDesign ?: true)
            // This captures the URL that the first attempt may have substituted; the Glide
            // download below fetches from it.
            var currentFilePath = photo.filePath
            // If the picture is not uploaded successfully, read it to the local upload
            if (response != null && response.success == true)
            {
                return response
            }
            // The pre-attempt path is restored so the retry does not start from the substituted
            // URL.
            photo.filePath = previousFilePath
            // For Picasa, the URL is refreshed after a failure. If the result is a file path, it
            // is uploaded as a file with no second remote attempt.
            if (photo.photoSource == Source.Picasa) {
                Log.w("SelectPhoto", "ImageUploadRepository:remoteUpload:responses=$response")
                var googleUrl: String? = refreshGooglePhotoUrl(photo)
                if (googleUrl != null) {
                    photo.filePath = googleUrl
                }
                if (FileUtil.isFilePath(photo.filePath)) {
                    return uploadPhotoFile(photo, listener, isUcdDesign = isUcdDesign ?: true)
                }
            }

            // The second remote attempt goes through the same URL resolution again, starting from
            // the restored or refreshed path.
            response = uploadRemotePhotoUrl(photo, paramBuilder, listener, isUcdDesign = isUcdDesign ?: true)
            if (response == null || response.success != true)
            {   // Download the remote picture and upload it as a local file
                // get() blocks until Glide has downloaded the image to a file.
                var file = Glide.with(GalleryLib.getApp()).downloadOnly().skipMemoryCache(true).load(currentFilePath).submit().get()

                // The download is moved to the same per-item cache name used for Google Drive
                // files. It is then uploaded as a normal file.
                var previousCachePath = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + photo.itemID
                if (file.renameTo(File(previousCachePath))) {
                    photo.filePath = previousCachePath
                    return uploadPhotoFile(photo, listener, isUcdDesign = isUcdDesign ?: true)
                }
            }
            // If the rename fails, the failed or null response from the second attempt is
            // returned.
            return response
        }
    }
}
