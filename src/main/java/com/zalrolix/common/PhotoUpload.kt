package com.zalrolix.common

import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * Uploads using the photo's own filePath and suspends until the repository returns.
 */
internal suspend fun uploadPhoto(photo: UploadPhoto) {
    UCDTemplateRepository.saveUploadedPhoto(photo, photo.filePath)
}
