/*
 * Builds an UploadPhoto for the UCD flow from a selected Photo, with category "sti" and the UCD
 * source type. The item and cart ids come from the configuration, and missing photo fields become
 * empty strings or Source.Local.
 */
package com.zalrolix.ucd.imageupload

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.model.UCDConfigurations

/**
 * Convert photo object from multiple sources to UploadPhoto object
 */
fun Photo.toUCDUploadPhoto(
    configuration: UCDConfigurations?,
    photoObjectId: String,
) : UploadPhoto {

    // With a null configuration, itemID and cartID are both empty, and those empty values also go
    // into the generated photoID.
    val itemID: String =  configuration?.itemId ?: ""
    val cartID: String = configuration?.cartId?.toString() ?: ""
    val uploadPhoto = UploadPhoto(
        category = "sti",
        cartID = cartID,
        itemID = itemID,
        photoID = ImageUploadManager.generateUploadPhotoId(cartID, itemID, this.id?: "",photoObjectId),
        filePath = this.path?: "",
        fileCheckSum = this.checkSum?: "",
        fileSize = this.size?: "",
        filePathFallBack = null,
        photoSource = this.from?: Source.Local,
        photoCreatedTimestamp = this.lastmodified,
        sourceType = ApiClient.SourceType.UCD,
    )

    // fileName and itemDir are set only for a named photo, for example item "42" and name "a.jpg"
    // give "42_a.jpg".
    if (!this.name.isNullOrEmpty()) {
        uploadPhoto.fileName = "${itemID}_${this.name?: ""}"
        uploadPhoto.itemDir = configuration?.itemDir
    }

    return uploadPhoto
}
