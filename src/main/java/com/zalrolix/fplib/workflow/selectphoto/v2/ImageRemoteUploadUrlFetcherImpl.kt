/*
 * Top-level functions that pass each call straight to ImageUploadUrlHandlerImplV2 and return its
 * result, letting code outside that internal object fetch, refresh or download photo content.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.upload.imageupload.UploadPhoto

fun getRemoteUploadUrl(photo: UploadPhoto): String? {
    return ImageUploadUrlHandlerImplV2.getRemoteUploadUrl(photo)
}

fun refreshGooglePhotoUrl(photo: UploadPhoto): String? {
    return ImageUploadUrlHandlerImplV2.refreshGooglePhotoUrl(photo)
}

fun downloadGoogleDriveFileContent(photo: UploadPhoto, localPath: String): Boolean {
    return ImageUploadUrlHandlerImplV2.downloadGoogleDriveFileContent(photo, localPath)
}
