/*
 * Regenerates the background cutout of the focused photo by clearing its previous cutout url and
 * sending its local file, the design's ids and the template as XML JSON to the upload repository
 * on the IO dispatcher. Depending on the current configurations, progress appears either as a
 * cutout progress or as a loading dialog. On success, the returned url and low-resolution value go
 * into a new photo object that replaces the old one in the repository. When head cutout is
 * enabled, the result image is first loaded into Glide's cache.
 */
package com.zalrolix.ucd.fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.imageupload.ImageUploadRepository
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.utils.isHeadPhotoCutoutProgress
import com.zalrolix.utils.LoadingHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun UCDDesignViewModel.regenerateCutoutPhoto() {
    // Any of these early returns leaves before progress or a dialog is shown, when no photo is
    // focused or an id, the item dir or the local file is missing.
    val lastFocus = nonDataUIState.value.currentFocusedPhotoObject ?: return
    // Work on a copy without the previous cutout data
    val copiedPhoto = lastFocus.copy(backSignedUrl = null)
    val designId = fullData.value?.ucdConfigurations?.designId?.toString() ?: return
    val itemId = fullData.value?.ucdConfigurations?.itemId ?: return
    val itemDir = fullData.value?.ucdConfigurations?.itemDir ?: return
    val localPath = copiedPhoto.file ?: return
    val template = fullData.value?.ucdTemplate
    val config = fullData.value?.ucdConfigurations
    val xmlTemplate = template?.updatePhotoObjects(copiedPhoto)

    if (UCDTemplateRepository.currentConfigurations().isHeadPhotoCutoutProgress()) {
        startCutoutProgress()
    } else {
        LoadingHandler.showLoadingDialog(
            null,
            ResHelper.getString(R.string.TXT_LOADING),
            false,
            AppInfo.thisActivity
        )
    }

    val response = withContext(Dispatchers.IO) {
        // The last argument is 1 when head cutout is enabled for the configurations, otherwise 0.
        ImageUploadRepository.getIpsCutOutBg(
            designId,
            itemId,
            localPath,
            itemDir,
            xmlTemplate?.toXmlJson(config),
            if (config.isHeadPhotoCutout()) 1 else 0
        )
    }
    // Published before the success check, so observers also get null or failed responses.
    cutoutEventLive.value = response

    val remote = response?.url
    if (response == null || response.success != true || remote.isNullOrEmpty()) {
        stopCutoutProgress()
        return
    }

    if (UCDTemplateRepository.currentConfigurations().isHeadPhotoCutout()) {
        // Load the cutout image into Glide's cache; failures are ignored
        withContext(Dispatchers.IO) {
            runCatching {
                Glide.with(AppInfo.application)
                    .asBitmap()
                    .load(response.url)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit()
                    .get()
            }
        }
    }

    val current = lastFocus.clientPhoto

    // The remote url is stored as the photo's cutout url; the original url is kept.
    val newPhoto = copiedPhoto.copy(
        backSignedUrl = remote,
        lowResolution = response.lowResolution
    )

    repository.replacePhotoObject(current, newPhoto)
    // When the focused photo had no client photo, focus is reset to null after the replacement.
    if (current == null) {
        _nonDataState.update { it.copy(currentFocusedPhotoObject = null) }
    }

    LoadingHandler.dismissProgress(AppInfo.thisActivity)
    finishCutoutProgress()
    return
}
