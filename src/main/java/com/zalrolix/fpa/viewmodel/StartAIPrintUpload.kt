/*
 * Uploads one photo through the image upload manager, returning its possibly null response.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.PhotoUploadResponse

suspend fun uploadImage(uploadPhoto: UploadPhoto): PhotoUploadResponse? {
    return ImageUploadManager.startUpload(uploadPhoto)
}
