package com.zalrolix.fpa.helper

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.imageupload.ImageUploadManager

object FPASelectPhoto {

    fun UploadPhoto.getCutPhotoPath() = "${this.photoID}_cut"

    val Photo.displayPath: String?
        get() = if (this.from == Source.Local) this.path else this.lowResPath

    fun Photo.toUploadPhoto(cartId: String, itemId: String, photoObjectId: String): UploadPhoto {
        // Local photos preview from their file path and others from lowResPath, matching
        // displayPath.
        val previewPath = if (from == Source.Local) this.path else this.lowResPath
        // Only JallaTor photos carry a guid, and every other source gets an empty string.
        val guid = if (from == Source.JallaTor) this.id else null
        // A null preview path becomes an empty string, so such photos share that id component.
        val photoId = ImageUploadManager.generateUploadPhotoId(cartId, itemId, previewPath ?: "", photoObjectId)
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
            // The original path and the preview are both set to the preview path, not this.path.
            it.originalPath = previewPath
            it.preview = previewPath
            it.guid = guid ?: ""
        }
        return uploadPhoto
    }

}
