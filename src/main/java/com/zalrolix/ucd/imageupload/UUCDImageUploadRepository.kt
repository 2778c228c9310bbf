/*
 * Sends the logo form built by logoUploadParts to the service's uploadUUCDPhoto call. A null reply
 * from the call becomes an answer with success = false, and so does any thrown exception, so
 * callers always get a non-null answer to check.
 */
package com.zalrolix.ucd.imageupload

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.model.UUCDPhotoUploadResponse
import com.zalrolix.ucd.network.UCDApiStores

/** Uploads the customer's logo of a universal product (photo/add_uucd_logo); a failure gives an unsuccessful answer. */
internal object UUCDImageUploadRepository {
    suspend fun startUpload(photo: UploadPhoto): UUCDPhotoUploadResponse = try {
        val (fields, file) = logoUploadParts(photo)
        ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java).uploadUUCDPhoto(fields, file)
            ?: UUCDPhotoUploadResponse(success = false)
    } catch (e: Exception) {
        // Any Exception is logged and turned into the same unsuccessful answer, including one
        // thrown while logoUploadParts reads the file.
        LoggerUtil.logException("UUCDImageUploadRepository", e)
        UUCDPhotoUploadResponse(success = false)
    }
}
