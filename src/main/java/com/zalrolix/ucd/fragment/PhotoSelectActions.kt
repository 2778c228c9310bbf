/*
 * Runs a photo action on the universal design fragment; it is built in one of two ways. The first
 * constructor stores a selected photo, its face result, its upload and a caller-given kind. The
 * second always sets kind 2 and reuses the same untyped fields for a sub-template, full data and
 * an uploaded asset. Kinds 0 and 1 pass the photo to the view model with false or true as the last
 * flag and collapse the select-photo sheet. Any other kind copies the upload onto each
 * sample-photo asset of the sub-template and adds it to the other side.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate

class PhotoSelectActions : () -> Unit {
    /**
     * photo, result and uploadPhoto are typed Any? because their real types depend on which
     * constructor ran; invoke casts them back for each kind.
     */
    private val kind: Int
    private val photo: Any?
    private val result: Any?
    private val uploadPhoto: Any?
    private val fragment: UCDUniversalDesignFragment

    constructor(fragment: UCDUniversalDesignFragment, photo: Photo, result: WDFaceResult?, uploadPhoto: UploadPhoto, kind: Int) {
        this.kind = kind
        this.fragment = fragment
        this.photo = photo
        this.result = result
        this.uploadPhoto = uploadPhoto
    }

    constructor(photo: UCDSubTemplate, result: UCDFullData, fragment: UCDUniversalDesignFragment, uploadPhoto: AssetsObject) {
        kind = 2
        this.photo = photo
        this.result = result
        this.fragment = fragment
        this.uploadPhoto = uploadPhoto
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.viewModel.updateSelectPhoto(photo as Photo, result as WDFaceResult?, uploadPhoto as UploadPhoto, false)
                fragment.selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
            }
            1 -> {
                fragment.viewModel.updateSelectPhoto(photo as Photo, result as WDFaceResult?, uploadPhoto as UploadPhoto, true)
                fragment.selectPhotoView?.selectPhotoStatus = SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE
            }
            else -> {
                photo as UCDSubTemplate
                result as UCDFullData
                uploadPhoto as AssetsObject
                // Only assets that the configurations mark as sample photos are processed. With no
                // asset list, invoke returns, and an empty filtered list skips the loop.
                val samplePhotos =photo.assetObjects?.filter { it.isSamplePhoto(result.ucdConfigurations) } ?:return
                for (logo in samplePhotos) {
                    fragment.showProgress(cancelable = false)
                    val viewModel = fragment.viewModel
                    // copy keeps the sample asset's other fields and takes the upload's signed
                    // URL, file, selected photo, effects, cut-out and transparency.
                    val asset = logo.copy(
                        signedUrl = uploadPhoto.signedUrl,
                        file = uploadPhoto.file,
                        selectedPhoto = uploadPhoto.selectedPhoto,
                        effects = uploadPhoto.effects,
                        cutOutBg = uploadPhoto.cutOutBg,
                        isTransparent = uploadPhoto.isTransparent
                    )
                    // A missing upload width or height becomes 0.0 before the slot is adjusted
                    // against the sub-template and configurations.
                    val adjusted = asset.adjustSlotByPhoto(uploadPhoto.w ?: 0.0, uploadPhoto.h
                            ?: 0.0, photo, result.ucdConfigurations)
                    // Each adjusted logo is added in its own coroutine on viewModelScope, so
                    // additions for several sample photos start without waiting for each other.
                    // Each reports to UniversalDesignActionHandler kind 9.
                    viewModel.viewModelScope.launch { viewModel.addLogoToAnotherSide(adjusted, UniversalDesignActionHandler(fragment, 9)) }
                }
            }
        }
    }
}
