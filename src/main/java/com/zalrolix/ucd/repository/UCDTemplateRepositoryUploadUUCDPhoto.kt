package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.imageupload.UUCDImageUploadRepository
import com.zalrolix.ucd.model.UUCDPhotoUploadResponse

/**
 * Unlike the other uploads here, this sets mime type and item dir even for unnamed photos.
 */
suspend fun UCDTemplateRepository.uploadUUCDPhoto(photo: Photo?): UUCDPhotoUploadResponse {

    val cartId = fullData.value?.ucdConfigurations?.cartId?.toString() ?: ""
    val itemId = fullData.value?.ucdConfigurations?.itemId ?: ""
    // Only JallaTor photo has unique Guid. for imports from other kind of source, just put empty string
    val guid = if (photo?.from == Source.JallaTor) photo.id else ""
    val guidNew = ImageUploadManager.generateUploadPhotoId(cartId, itemId, photo?.id ?: "", "asset")

    val uploadPhoto = UploadPhoto(
            "sti",
            cartId,
            itemId,
            guidNew,
            photo?.path ?: "",
        photo?.size ?: "",
        photo?.checkSum ?: "",
        null,
        photo?.from ?: Source.Local,
        photo?.lastmodified ?: 0L,
        ApiClient.SourceType.UCD,
        0)

    // Just set the guid that is provided from jallaTor as guid
   val fileName = if (!photo?.name.isNullOrEmpty()) {
                // For example, item "42" with photo "a.jpg" gives "42_a.jpg". An unnamed photo
                // gets an empty file name.
                itemId + "_" + (photo?.name ?: "")
            } else {""
            }
        uploadPhoto.fileName = fileName
        uploadPhoto.mimeType = photo?.mimeType
        uploadPhoto.itemDir = fullData.value?.ucdConfigurations?.itemDir
        // guid takes the JallaTor id, or an empty string for other sources.
        uploadPhoto.guid = guid!!

    val response = UUCDImageUploadRepository.startUpload(uploadPhoto)

        return response

}
