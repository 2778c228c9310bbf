/*
 * Uploads an edited photo while a loading dialog shows. run() reads the ids and configurations
 * from the view model's full data, updates the template's photo objects and runs EditPhotoUpload
 * on the IO dispatcher. It posts the response, or null on failure, to cutoutEventLive, and it
 * passes the response URL to the callback before it dismisses the dialog.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.utils.LoadingHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateEditPhoto(
    private val viewModel: UCDDesignViewModel,
    private val photoObject: PhotoObject?,
    private val callback: UcdPhotoObjectCallback
) {
    suspend fun run() {
        // Each missing value falls back to a placeholder string, so the upload still runs with it
        // instead of stopping.
        val designId = viewModel.fullData.value?.ucdConfigurations?.designId?.toString() ?: "empty design id"
        val itemId = viewModel.fullData.value?.ucdConfigurations?.itemId ?: "empty item id"
        val itemDir = viewModel.fullData.value?.ucdConfigurations?.itemDir ?: "empty item dir"
        val guid = photoObject?.file ?: "empty guid"
        val template = viewModel.fullData.value?.ucdTemplate?.updatePhotoObjects(photoObject)
        val config = viewModel.fullData.value?.ucdConfigurations
        LoadingHandler.showLoadingDialog(
            null,
            ResHelper.getString(R.string.TXT_LOADING),
            false,
            AppInfo.thisActivity
        )
        // runCatching turns any exception from the upload into null, so the event, the callback
        // and the dismissal below still run.
        val uploadedPhotoData = kotlin.runCatching {
            withContext(Dispatchers.IO) {
                EditPhotoUpload(
                    designId,
                    itemId,
                    guid,
                    itemDir,
                    template,
                    config
                ).upload()
            }
        }.getOrNull()
        viewModel.cutoutEventLive.value = uploadedPhotoData

        callback.invoke(uploadedPhotoData?.url)
        LoadingHandler.dismissProgress(AppInfo.thisActivity)
    }
}
