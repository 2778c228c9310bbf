/*
 * Sends the form data to UUCDImageUploadRepository.detectPhoto and returns its response.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.imageupload.UUCDImageUploadRepository
import com.zalrolix.ucd.model.UUCDDetectPhotoResponse

import java.util.HashMap

suspend fun detectPhotoCall(formDataMap: HashMap<String, Any>): UUCDDetectPhotoResponse? {
    return try {
        UUCDImageUploadRepository.detectPhoto(formDataMap);
    } catch (e: Exception) {
        // Any Exception is printed and becomes a null result, so callers never see it thrown.
        e.printStackTrace()
        null
    }
}
