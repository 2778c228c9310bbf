package com.zalrolix.ucd.imageupload

import android.net.Uri
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.model.NonFlashPhotoUploadResponse
import com.zalrolix.ucd.network.UCDApiStores
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** Uploads a logo picture of a design (photo/non_flash_photo); a failure gives null. */
internal object UCDLogoImageUploadRepository {
    suspend fun startUpload(photo: UploadPhoto): NonFlashPhotoUploadResponse? = try {
        val (fields, file) = logoUploadParts(photo)
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).uploadNonFlashPhoto(fields, file)
    } catch (e: Exception) {
        LoggerUtil.logException("UCDLogoImageUploadRepository", e)
        null
    }
}

/**
 * The form of a logo upload: the item, the photo's guid and the picture itself (a content uri, a
 * file uri or a path) under its file name.
 */
internal fun logoUploadParts(photo: UploadPhoto): Pair<HashMap<String, RequestBody>, MultipartBody.Part> {
    val text = "text/plain".toMediaTypeOrNull()
    val image = "image/*".toMediaTypeOrNull()
    val fields = hashMapOf(
        "item_id" to photo.itemID.toRequestBody(text),
        "guid" to photo.guid.toRequestBody(text)
    )
    val path = photo.filePath
    val body = when {
        FileUtil.isContentPath(path) -> AppInfo.getApplication().contentResolver.openInputStream(Uri.parse(path))
            ?.use { it.readBytes() }?.toRequestBody(image) ?: ByteArray(0).toRequestBody(image)
        FileUtil.isFilePath(path) -> File(Uri.parse(path).path ?: path).asRequestBody(image)
        else -> File(path).asRequestBody(image)
    }
    return fields to MultipartBody.Part.createFormData("Filedata", photo.fileName, body)
}
