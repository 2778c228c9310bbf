/*
 * Implements the upload repository's URL handler: it resolves a photo's remote upload URL through
 * RemoteUrlManager, looks up cached Google Photos picker URIs, and downloads Google Drive files to
 * a local path.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.net.Uri
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.zalrolix.fplib.gallery.exp.toSOURCE
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository

internal object ImageUploadUrlHandlerImplV2 : ImageUploadRepository.ImageUploadUrlHandler {
    override fun downloadGoogleDriveFileContent(photo: UploadPhoto, localPath: String): Boolean {
        // Drive download applies only to GoogleDrive photos; any other source reports failure
        // without calling RemoteUrlManager.
        if (photo.photoSource != Source.GoogleDrive) {
            return false
        }
        // A null or empty path counts as failure; otherwise success means the downloaded file's
        // hash from FBYMD5Utils equals photo.fileCheckSum.
        return RemoteUrlManager.googleDriveLocalUrl(photo.filePath, photo.photoID, localPath)?.takeIf { it.isNotEmpty() }?.let {
            photo.fileCheckSum == FBYMD5Utils.getFileHash(it)
        } ?: false
    }

    override fun getRemoteUploadUrl(photo: UploadPhoto): String? {
        return RemoteUrlManager.remoteUrl(photo.photoSource.toSOURCE(), photo.photoID, photo.filePath)
    }

    override fun refreshGooglePhotoUrl(photo: UploadPhoto): String? {
        var refreshedUrl: String? = null

        // Only Picasa photos whose filePath contains "gppId" are refreshed; every other photo
        // gets null.
        if (photo.photoSource == Source.Picasa && photo.filePath.contains("gppId")) {
            val uri = Uri.parse(photo.filePath)
            // filePath may contain "gppId" without it being a query parameter; then photoID is
            // used as the key instead.
            val gppId = uri.getQueryParameter("gppId") ?: photo.photoID
            refreshedUrl = GooglePhotoPickerRepository.getCachedFileUri(AppInfo.getApplication(), gppId)
        }

        return refreshedUrl
    }
}
