/*
 * Uploads a photo as a cutout asset for the current template, then asks the IPS cutout service for
 * a processed version. Cart, item, design and directory values are read from fullData's
 * ucdConfigurations. After a successful upload, the asset's file in the template is set to the
 * uploaded name and serialized to XML JSON, which goes with the cutout request. The result is
 * built from the upload response, using the cutout's URLs when that call returns one.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.imageupload.ImageUploadRepository
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UUCDPhotoUploadResponse
import com.zalrolix.ucd.model.updateAssetObjects

suspend fun UCDTemplateRepository.uploadCutoutAssetsPhoto(photo: Photo?, assetsObject: AssetsObject, brandlineType: String): UUCDPhotoUploadResponse {

    val ucdConfigurations = fullData.value?.ucdConfigurations
    val cartId = ucdConfigurations?.cartId?.toString() ?: ""
    val itemId = ucdConfigurations?.itemId ?: ""
    // The id is built from the cart, item and photo id with an "asset" tag. Missing values become
    // empty strings, so a null photo still gets an id.
    val guid = ImageUploadManager.generateUploadPhotoId(cartId, itemId, photo?.id ?: "", "asset")

    val uploadPhoto = UploadPhoto(
        "sti",
        cartId,
        itemId,
        guid,
        photo?.path ?: "",
        photo?.size ?: "",
        photo?.checkSum ?: "",
        null,
        photo?.from ?: Source.Local,
        photo?.lastmodified ?: 0L,
        ApiClient.SourceType.UCD,
        0)

    // File name, item dir and brandline type are set only when the photo has a non-empty name.
    if (!photo?.name.isNullOrEmpty()) {
        uploadPhoto.fileName = itemId + "_" + (photo?.name ?: "")
        uploadPhoto.itemDir = ucdConfigurations?.itemDir
        uploadPhoto.extra = brandlineType
    }
    val cutResponse = ImageUploadRepository.startUpload(uploadPhoto)

//cutout IPS call
    val cResponse =  if(cutResponse != null && cutResponse.success == true && !cutResponse.fName.isNullOrEmpty()) {
        val designId = fullData.value?.ucdConfigurations?.designId?.toString() ?: "empty design id"
        val itemDir = fullData.value?.ucdConfigurations?.itemDir ?: "empty item dir"
        val photoGuid = cutResponse.fName ?: "empty guid"

        // chang asset object local path to cloud path
        val state = fullData.value?.ucdTemplate?.let { template ->
            updateAssetObjects(
                template,
                assetsObject.copy(
                    subTemplateId = assetsObject.subTemplateId,
                    file = cutResponse.fName
                )
            )
        }
        val xmlJson = state?.toXmlJson(fullData.value?.ucdConfigurations)

        // runCatching turns any thrown failure into null, so the response falls back to the
        // upload's signedUrl and lowResolution 0.
        val retResponse = kotlin.runCatching { ImageUploadRepository.getIpsCutOutBg(
            designId,
            itemId,
            photoGuid,
            itemDir,
            xmlJson)
        }.getOrNull()

//       replace cutout response url with original image zoomable response url

        val response = cutResponse.copy(
            url = retResponse?.url ?: cutResponse.signedUrl,
            signedUrl = retResponse?.url ?: cutResponse.signedUrl,
            lowResolution = retResponse?.lowResolution ?: 0
            )

        // Width and height come from the asset object, not from the uploaded image.
        UUCDPhotoUploadResponse(
            success = response.success,
            message = response.message,
            guid = response.fName,
            width = assetsObject.w,
            height = assetsObject.h,
            signedUrl = response.url)

    }else{
        // This branch runs when the upload returns null, success is not true, or fName is empty.
        UUCDPhotoUploadResponse(success = false, message = "upload faild")
    }

    return cResponse
}
