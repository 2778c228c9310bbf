package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.imageupload.UCDLogoImageUploadRepository
import com.zalrolix.ucd.model.NonFlashPhotoUploadResponse

/**
 * Returns the logo upload repository's result unchanged. It may be null.
 */
suspend fun UCDTemplateRepository.uploadNonFlashPhoto(photo: Photo?): NonFlashPhotoUploadResponse? {

    val cartId = fullData.value?.ucdConfigurations?.cartId?.toString() ?: ""
    val itemId = fullData.value?.ucdConfigurations?.itemId ?: ""
    // Only JallaTor photo has unique Guid. for imports from other kind of source, just put empty string
    val guid = if (photo?.from == Source.JallaTor) photo.id else ""
    // guidNew goes to the constructor. The guid set below is the JallaTor id, or an
    // empty string for other sources.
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
    if (!photo?.name.isNullOrEmpty()) {
        uploadPhoto.fileName = itemId + "_" + (photo?.name ?: "")
        uploadPhoto.itemDir = fullData.value?.ucdConfigurations?.itemDir
    }
    // This runs after the name check, so it applies whether or not the photo is named.
    uploadPhoto.guid = guid!!

      val response = UCDLogoImageUploadRepository.startUpload(uploadPhoto)
        return response
}
