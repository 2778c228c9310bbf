package com.zalrolix.swbusiness.kt

import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.ucd.model.PhotoUploadResponse

/**
 * Equality and hashing cover both photo and uploadResponse, and uploadResponse may be null.
 */
data class PhotoItem(val photo: UniquePhotoId, val uploadResponse: PhotoUploadResponse?) {
    override fun toString(): String {
        return "PhotoItem(photo=$photo, uploadResponse=$uploadResponse)"
    }
}
