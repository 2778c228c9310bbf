/*
 * Uploads a chosen photo on the IO dispatcher. On success it copies the returned size and URL into
 * the photo item and replaces its PhotoObject in the repository. An unsuccessful response is
 * mapped from its code to a failure type, and a matching runnable is posted. A thrown error is
 * logged, and the progress indicator is dismissed on each path.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CutoutDialogRunnable
import com.zalrolix.screens.mydeals.upsell.product.utils.TaskRunnable
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.utils.LoadingHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * photoObjectRef supplies the object that is copied; photoObject contributes only subTemplateId
 * and ucdItemId.
 */
suspend fun updateSelectedPhoto(
    photo: UploadPhoto,
    viewModel: UCDDesignViewModel,
    photoItem: Photo?,
    photoObjectRef: Ref.ObjectRef<PhotoObject?>,
    keepGroupId: Boolean,
    photoObject: PhotoObject?,
    onComplete: () -> Unit
) {
    // runCatching also catches a CancellationException from withContext, so a cancelled upload
    // lands in onFailure, where it is rethrown.
    runCatching {
        withContext(Dispatchers.IO) {
            uploadPhotoFile(photo, viewModel)
        }
    }.onSuccess { response ->
        LoadingHandler.dismissProgress(AppInfo.thisActivity)
        if (response.success == true) {
            // A missing width, height or URL falls back to 0 or an empty string, and a null
            // photoItem skips these writes.
            photoItem?.width = response.w ?: 0
            photoItem?.height = response.h ?: 0
            photoItem?.path = response.url ?: ""
            // If photoObjectRef holds null, copy is never called and null is passed on; groupId
            // becomes 0 when keepGroupId is true and otherwise keeps the referenced value.
            viewModel.repository.replacePhotoObject(
                photoItem,
                photoObjectRef.element?.copy(
                    subTemplateId = photoObject?.subTemplateId,
                    ucdItemId = photoObject?.ucdItemId,
                    file = response.fName,
                    groupId = if (keepGroupId) 0 else photoObjectRef.element?.groupId,
                    signedUrl = response.url ?: ""
                )
            )
            onComplete()
            LoadingHandler.dismissProgress(AppInfo.thisActivity)
        } else {
            // A null code becomes -1 and falls to type 3. For example, code 5031 gives type 8 and
            // posts CutoutDialogRunnable with 8, while 4001 or 4002 gives 7.
            val failureType = when (response.code ?: -1) {
                4001, 4002 -> 7
                5031 -> 8
                else -> 3
            }
            if (failureType == 7 || failureType == 8) {
                AppInfo.application.postInMainQuery(CutoutDialogRunnable(viewModel, failureType))
            } else {
                AppInfo.application.postInMainQuery(TaskRunnable(viewModel))
            }
        }
    }.onFailure { error ->
        LoadingHandler.dismissProgress(AppInfo.thisActivity)
        if (error is CancellationException) throw error
        // Errors other than cancellation are only logged, with no retry.
        LoggerUtil.logException(viewModel.tag, error)
    }
}
