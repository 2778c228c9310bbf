package com.zalrolix.swbusiness.kt

import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.ucd.model.PhotoUploadResponse

/**
 * Equality and hashing cover both photo and uploadRes, and uploadRes may be null.
 */
data class PhotoItem(val photo: UniquePhotoId, val uploadRes: PhotoUploadResponse?) {
    override fun toString(): String {
        return "PhotoItem(photo=$photo, uploadRes=$uploadRes)"
    }
}
