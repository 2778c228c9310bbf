/*
 * Takes the photo chosen for the focused design slot, writes it into the repository through
 * replacePhotoObject, and signals the caller through callback. Pet-portrait products only write
 * the photo's display path into the saved configuration. For other products, the focused slot's
 * photo object is resolved again and seeded from face detection. It then takes the old slot's
 * position and size before one of three paths runs: a background cut-out for magic-crop card
 * slots, the remove-background flow in updateSelectedPhoto, or a direct replace. The
 * uploadAndCutoutBg helper runs inside an Rx chain on the IO scheduler and returns one response
 * that the caller checks.
 */
package com.zalrolix.ucd.fragment

import android.util.Size
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.helper.FPASelectPhoto
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.imageupload.ImageUploadRepository
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.model.UCDProductType
import kotlin.jvm.internal.Ref
import com.zalrolix.ucd.model.initEditInfoByFace
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.utils.isHeadPhotoCutoutProgress
import com.zalrolix.ucd.utils.isMagicCropCardProduct
import com.zalrolix.ucd.utils.isRemoveBg
import com.zalrolix.utils.LoadingHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.awaitFirst
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal suspend fun UCDDesignViewModel.ucdDesignUpdateSelectPhoto2(
    uploadPhoto: UploadPhoto?,
    selectedPhoto: Photo?,
    callback: () -> Unit,
    faceDetectResult: WDFaceResult?,
    noGroup: Boolean
) {
    // Pet-portrait products skip all slot logic: only the "upload" widget of the current
    // configuration gets the display path. A null selected photo or a null path ends here with
    // just the callback.
    if (isPetPortraitProduct()) {
        this.uploadPhoto = uploadPhoto
        val photoObj = selectedPhoto ?: run {
            callback()
            return
        }
        val selectFolderPhotoKey = photoObj?.path ?: run {
            callback()
            return
        }
        repository.currentConfigurations()?.apply {
            extraTemplateData?.formWidget?.children?.find { it.type == "upload" }?.addition
                ?.let {
                    it.selectPhotoUrl = FPASelectPhoto.getDisplayPath(photoObj)
                    it.value = FPASelectPhoto.getDisplayPath(photoObj)
                }

        }
        // Persists the configuration whether or not an "upload" widget was found.
        repository.localDataSource.saveConfig(repository.currentConfigurations())
        callback()
        return
    }
    val oldFocusedPhotoObj = nonDataUIState.value.currentFocusedPhotoObject

    // The focused object is looked up again so it carries current repository data, but it keeps
    // the old groupId. If the lookup gives null, the old object with its edit info reset is used.
    // The result is null when nothing is focused.
    var focusedPhotoObj = run {
        val resolveObj = repository.resolvePhotoObject(oldFocusedPhotoObj)
        resolveObj?.copy(groupId = oldFocusedPhotoObj?.groupId) ?: oldFocusedPhotoObj?.resetEditInfo()
    }
    // A face result passed in takes priority over the cached one for the selected photo; acrylic
    // products ignore both.
    val faceResultOpt = faceDetectResult ?: FaceDetectController.getInstance().getCachedFaceResult(selectedPhoto)
    faceResultOpt?.let {
        if (!fullData.value?.ucdConfigurations.isAcrylic()) {
            focusedPhotoObj =
                focusedPhotoObj?.initEditInfoByFace(it, selectedPhoto, fullData.value)
        }
    }

    repository.currentConfigurations()?.let {
        if (it.isAIPoster()) {
            focusedPhotoObj = focusedPhotoObj?.copy(source = "ai_designer_posters")
        }
    }
    // Position and size always come from the old slot and overwrite what the face-based edit info
    // set, so the new photo takes the same frame.
    focusedPhotoObj?.let {
        it.x = oldFocusedPhotoObj?.x
        it.y = oldFocusedPhotoObj?.y
        it.w = oldFocusedPhotoObj?.w
        it.h = oldFocusedPhotoObj?.h
    }
    // cutout & crop bg
    if (isMagicCropCardProduct(fullData.value) && uploadPhoto != null && oldFocusedPhotoObj != null &&
        oldFocusedPhotoObj.needCutOutBg()
    ) {
        // Reached only for magic-crop card products that have an upload photo and an old slot
        // needing a cut-out background. FPA and the MD workflow cut out through the Slazzer
        // workflow; every other product uploads and asks the server for the cut-out.
        if (UCDProductType.getUCDProductType("") == UCDProductType.FPA || UCDApiRepositoryWrapper.isUcdMdWorkflow()) {
            selectedPhoto?.let { photo ->
                LoadingHandler.showLoadingDialog(
                    null,
                    ResHelper.getString(com.zalrolix.fpie.R.string.TXT_LOADING),
                    false,
                    AppInfo.getThisActivity()
                )
                // Falls back to 100 when the slot has no size; for example, w = 240.7 becomes 240.
                val h = focusedPhotoObj?.h?.toInt() ?: 100
                val w = focusedPhotoObj?.w?.toInt() ?: 100
                // the output size is built but not handed to the cutout workflow
                Size(w, h)
                SlazzerApiHelper.SlazzerParams(photo).apply {
                    keepBorder = true
                }.let { p ->
                    SlazzerApiHelper.startSlazzerWorkFlow(p, object : SlazzerApiHelper.SimpleSlazzerListener() {
                    // When the cut-out fails, the photo keeps its original path but is still
                    // placed into the slot below.
                    override fun onCompleted(success: Boolean, imagePath: String?) {
                        // The cut-out picture (a local file) takes the photo's place in the slot
                        if (success && imagePath != null) {
                            photo.path = imagePath
                            focusedPhotoObj?.let {
                                it.w = oldFocusedPhotoObj.w
                                it.h = oldFocusedPhotoObj.h
                            }
                        }
                        // The listener is not suspending, so the replace runs in a new
                        // viewModelScope coroutine, and the callback and dialog dismissal wait for
                        // it.
                        viewModelScope.launch {
                            repository.replacePhotoObject(photo, focusedPhotoObj?.copy(
                                subTemplateId = oldFocusedPhotoObj.subTemplateId,
                                ucdItemId = oldFocusedPhotoObj.ucdItemId,
                                groupId = if (noGroup) 0 else focusedPhotoObj?.groupId)
                            )

                            callback()
                            LoadingHandler.dismissProgress(AppInfo.getThisActivity())
                            // auto next
                            if (!oldFocusedPhotoObj.ucdItemId.isNullOrEmpty()) {
                                _nonDataState.value =
                                    _nonDataState.value.copy(
                                        focusNextPhotoObject = oldFocusedPhotoObj
                                    )
                            }
                        }
                    }
                    })
                }
                // Returns straight after the workflow starts; the replace and the callback happen
                // later in the listener.
                return
            }
            return
        } else {
            // Shows either the cut-out progress or a plain loading dialog; every exit below stops
            // or finishes the progress and dismisses the dialog.
            if (isHeadPhotoCutoutProgress(UCDTemplateRepository.currentConfigurations())) {
                startCutoutProgress()
            } else {
                LoadingHandler.showLoadingDialog(
                    null,
                    ResHelper.getString(com.zalrolix.fpie.R.string.TXT_LOADING),
                    false,
                    AppInfo.getThisActivity()
                )
            }
            // The blocking upload and cut-out run on the IO scheduler. awaitFirst suspends until
            // the single value arrives on the main thread and rethrows any exception from
            // uploadAndCutoutBg.
            val response = Observable.just(Unit)
                .map({
                    uploadPhoto
                })
                .map({
                    uploadAndCutoutBg(uploadPhoto)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .awaitFirst()
            // The raw response is published before it is checked, so observers also see failures.
            cutoutEventLive.value = response
            val success = response.success == true
            val result = response.fName
            val imageUrl = response.url
            // The cut-out counts as successful only with success true, a non-empty fName and a
            // non-empty url. For tracking, an fName without a url means the upload worked but the
            // cut-out did not, tagged ipscutoutbg for acrylic products. For example, fName "a.jpg"
            // with url null on a non-acrylic product gives "cutoutBgError cutoutbg"; anything else
            // counts as an upload error.
            if (!success || result.isNullOrEmpty() || imageUrl.isNullOrEmpty()) {
                stopCutoutProgress()
                TrackRepository.trackClientEventWithParams(
                    if (!response.fName.isNullOrEmpty() && response.url.isNullOrEmpty() &&
                        fullData.value?.ucdConfigurations.isAcrylic()
                    ) {
                        "cutoutBgError ipscutoutbg"
                    } else if (!response.fName.isNullOrEmpty() && response.url.isNullOrEmpty()) {
                        "cutoutBgError cutoutbg"
                    } else {
                        "cutoutBgError upload"
                    },
                    hashMapOf(
                        "photoName" to uploadPhoto?.fileName,
                        "photoPath" to uploadPhoto?.filePath,
                        "photoId" to uploadPhoto?.photoID,
                        "photoSource" to uploadPhoto?.photoSource?.title
                    ), null
                )
                LoadingHandler.dismissProgress(AppInfo.getThisActivity())
                return
            }
            // Head-photo cut-out configurations also record the uploaded photo with its cut-out
            // url, on the IO dispatcher.
            if (isHeadPhotoCutout(UCDTemplateRepository.currentConfigurations())) {
                withContext(Dispatchers.IO) {
                    uploadPhoto?.let { UCDTemplateRepository.saveUploadedPhoto(it, response.url) }
                }
            }
            // The new object points at the server file, signed url and resolution flag from the
            // cut-out, while the slot ids come from the old object; noGroup forces groupId 0.
            repository.replacePhotoObject(
                selectedPhoto,
                focusedPhotoObj?.copy(
                    subTemplateId = oldFocusedPhotoObj?.subTemplateId,
                    ucdItemId = oldFocusedPhotoObj?.ucdItemId,
                    file = response.fName,
                    groupId = if (noGroup) 0 else focusedPhotoObj?.groupId,
                    signedUrl = response.signedUrl,
                    lowResolution = response.lowResolution
                )
            )

            // A null selection clears the focused slot in the UI state.
            if (selectedPhoto == null) {
                _nonDataState.update { it.copy(currentFocusedPhotoObject = null) }
            }
            callback()
            LoadingHandler.dismissProgress(AppInfo.getThisActivity())
            finishCutoutProgress()
            return
        }
    }

    // Remove-background configurations hand the rest to updateSelectedPhoto in a new coroutine,
    // which gets the callback as onComplete.
    if (fullDataFlow.value?.ucdConfigurations?.let { isRemoveBg(it) } == true) {
        if (uploadPhoto != null) {
            LoadingHandler.showLoadingDialog(
                null,
                ResHelper.getString(com.zalrolix.fpie.R.string.TXT_LOADING),
                false,
                AppInfo.getThisActivity()
            )
            viewModelScope.launch {
                updateSelectedPhoto(
                    photo = uploadPhoto,
                    viewModel = this@ucdDesignUpdateSelectPhoto2,
                    photoItem = selectedPhoto,
                    photoObjectRef = Ref.ObjectRef<PhotoObject?>().apply { element = focusedPhotoObj },
                    keepGroupId = noGroup,
                    photoObject = oldFocusedPhotoObj,
                    onComplete = callback
                )
            }
        }
        return
    }
    // Default path: the slot ids come from the old object, and groupId becomes 0 only when noGroup
    // is true.
    focusedPhotoObj = if(noGroup) {
        focusedPhotoObj?.copy(subTemplateId = oldFocusedPhotoObj?.subTemplateId,
            ucdItemId = oldFocusedPhotoObj?.ucdItemId, groupId = 0)
    } else {
        focusedPhotoObj?.copy(subTemplateId = oldFocusedPhotoObj?.subTemplateId,
            ucdItemId = oldFocusedPhotoObj?.ucdItemId)
    }
    repository.replacePhotoObject(selectedPhoto, focusedPhotoObj)
    if (selectedPhoto == null) {
        _nonDataState.update { it.copy(currentFocusedPhotoObject = null) }
    }
    callback()
}

/**
 * Uploads the photo, then has the server cut out its background (ips cut-out). Gives the cut-out's
 * answer; when the cut-out fails, the upload's answer without a url (its fName tells that the
 * upload itself went through).
 */
private fun UCDDesignViewModel.uploadAndCutoutBg(uploadPhoto: UploadPhoto?): PhotoUploadResponse {
    // A missing photo, or a null answer from startUpload, gives a plain failure response.
    val upload = uploadPhoto?.let { ImageUploadRepository.startUpload(it) } ?: return PhotoUploadResponse(success = false)
    val fName = upload.fName
    // A failed upload, or one without a file name, is returned unchanged and no cut-out is tried.
    if (upload.success != true || fName.isNullOrEmpty()) return upload
    val configurations = repository.getConfigurations()
    // Any exception from the cut-out call becomes null and is handled like a failed cut-out.
    val cutout = runCatching {
        ImageUploadRepository.getIpsCutOutBg(
            configurations?.designId.orEmpty(), configurations?.itemId.orEmpty(), fName,
            configurations?.itemDir.orEmpty(), upload.signedUrl
        )
    }.getOrNull()
    // A successful cut-out without its own fName keeps the uploaded one; for example, cut-out
    // fName null with upload "a.jpg" gives "a.jpg". A failed cut-out returns the upload answer
    // with url cleared.
    return if (cutout?.success == true) cutout.copy(fName = cutout.fName ?: fName) else upload.copy(url = null)
}
