/*
 * Helpers for the photo upload step. They map a Photo to its display path, and they build an
 * UploadPhoto whose upload id ImageUploadManager derives from the cart, the item, the preview path
 * and the photo object id.
 */
package com.zalrolix.fpa.helper

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.imageupload.ImageUploadManager

object FPASelectPhoto {

    /**
     * Example: photoID "abc" gives the cutout id "abc_cut".
     */
    fun getCutoutUploadId(uploadPhoto: UploadPhoto) = "${uploadPhoto.photoID}_cut"

    fun getDisplayPath(photo: Photo): String? = if (photo.from == Source.Local) photo.path else photo.lowResPath

    fun toUploadPhoto(photo: Photo, cartId: String, itemId: String, photoObjectId: String): UploadPhoto = with(photo) {
        // Local photos preview from their file path and others from lowResPath, matching
        // getDisplayPath.
        val previewPath = if (from == Source.Local) this.path else this.lowResPath
        // Only JallaTor photos carry a guid, and every other source gets an empty string.
        val guid = if (from == Source.JallaTor) this.id else null
        // A null preview path takes part in the id as an empty string.
        val photoId = ImageUploadManager.generateUploadPhotoId(cartId, itemId, previewPath ?: "", photoObjectId)
        // Missing path, size and checksum become empty strings, and a missing source is treated as
        // Local.
        val uploadPhoto = UploadPhoto(
            "fpa",
            cartId,
            itemId,
            photoId,
            this.path ?: "",
            this.size ?: "",
            this.checkSum ?: "",
            null,
            this.from ?: Source.Local,
            this.lastmodified,
            ApiClient.SourceType.FPA,
            0
        ).also {
            // Both fields take the preview path, not this.path, so for non-local photos they can
            // differ from the path given to the constructor.
            it.originalPath = previewPath
            it.preview = previewPath
            it.guid = guid ?: ""
        }
        uploadPhoto
    }

}
