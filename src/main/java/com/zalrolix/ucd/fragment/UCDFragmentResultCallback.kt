package com.zalrolix.ucd.fragment

import android.view.View
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerReplacePhotoClickedEvent
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.NonFlashPhotoUploadResult
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.utils.isSingleCardProduct
import com.zalrolix.ucd.view.ColorItem

/**
 * Single-argument callbacks for [UCDUniversalDesignFragment].
 *
 * kind:
 *   0 = non-flash photo upload finished
 *   1 = text object selected for editing
 *   2 = full data loaded, stores the selected upsell info
 *   3 = text object edit requested, ignored while the design view is animating
 *   4 = boolean state change for single card products
 *   5 = full data changed, toggles the progress indicator
 *   6 = image processing progress, a negative value hides the progress view
 *   7 = color selected
 *   8 = replace photo clicked
 *   9 = boolean state change for single card products
 *  10 = photo upload response, shows its message for head photo cutouts without a url
 *  11 = add to cart finished
 *  other = shows or hides the progress indicator
 */
class UCDFragmentResultCallback(
    val fragment: UCDUniversalDesignFragment,
    val kind: Int
) : (Any?) -> Unit {
    /**
     * arg is cast according to kind; a mismatched type or an unexpected null throws.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {  // photo upload finished
                val result = arg as NonFlashPhotoUploadResult
                // Progress is hidden on both success and failure.
                fragment.hideProgress()
                if (result.response?.success == true) {
                    // An existing asset is updated in place. Without one, a new logo object is
                    // generated and added.
                    val objectMode = if (result.assetsObject != null) ObjectEditMode.Update else ObjectEditMode.Add
                    val assetsObject = result.assetsObject
                        ?: AssetsObject.generateAddLogoObject(
                            fragment.viewModel.currentSubTemplate(),
                            fragment.viewModel.repository.getTemplateConfig()
                        )
                    // The upload's url and guid are copied in first, then the slot is adjusted to
                    // the returned photo size.
                    fragment.viewModel.updateAssetObject(
                        assetsObject.copy(
                            signedUrl = result.response?.signedUrl,
                            guid = result.response?.guid,
                            selectedPhoto = result.selectedPhoto
                        ).adjustSlotByPhoto(
                            result.response?.width,
                            result.response?.height,
                            fragment.viewModel.currentSubTemplate(),
                            fragment.viewModel.repository.getTemplateConfig()
                        ),
                        objectMode
                    )
                } else {
                    // The retry dialog gets the same selected photo, so a retry can reuse it.
                    fragment.showRetryDialog(result.response?.message, result.selectedPhoto)
                }
            }
            1 -> {  // text object selected
                val textObject = arg as TextObject
                fragment.binding.editText.setTextObject(textObject)
                fragment.ucdDesignView?.selectText(textObject)
            }
            2 -> {  // selected upsell info
                val data = arg as UCDFullData?
                fragment.selectedUpsellInfo = data?.ucdConfigurations?.subPart1?.upsellInfo?.selectedUpsellInfo
                // With no upsell design id, pendingItemId becomes empty.
                fragment.pendingItemId = fragment.selectedUpsellInfo?.selectedUpsellDesignId ?: ""
            }
            3 -> {  // text object edit
                val textObject = arg as TextObject
                // The edit is skipped only while ucdDesignView reports animating. A null ucdDesignView
                // still lets the edit through.
                if (fragment.ucdDesignView?.isAnimating != true) {
                    fragment.binding.editText.hideEditView()
                    fragment.viewModel.resetTextObject(textObject, UniversalDesignActionHandler(fragment, 8))
                    fragment.updateTitle(fragment.viewModel.currentSubTemplate()?.id, null)
                }
            }
            4 -> {
                val state = arg as Boolean
                if (isSingleCardProduct(fragment.viewModel.fullDataFlow.value)) {
                    fragment.viewModel.setUiStateFlag(state)
                }
            }
            5 -> {  // progress while full data is missing
                // A null result shows progress until full data arrives.
                val data = arg as UCDFullData?
                if (data == null) fragment.showProgress() else fragment.hideProgress()
            }
            6 -> {  // image processing progress
                val progress = arg as Int
                val p = progress.toDouble()
                // Any progress of 0 or more shows the view, for example 42 shows "42%"; photo
                // editing is disabled meanwhile. A negative value hides the view and re-enables
                // editing.
                if (p >= 0.0) {
                    val progressView = fragment.binding.progressView
                    val message = fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.imageProcessingConfig?.message
                    progressView.setVisibility(View.VISIBLE)
                    val progressBinding = progressView.binding
                    progressBinding.progressTitle.setText(message)
                    progressBinding.progressHint.setText("$progress%")
                    progressBinding.progressBar.setProgress(progress)
                    fragment.binding.editPhoto.setEditPhotoEnable(false)
                } else {
                    fragment.binding.progressView.setVisibility(View.GONE)
                    fragment.binding.editPhoto.setEditPhotoEnable(true)
                }
            }
            7 -> {  // color selected
                val colorItem = arg as ColorItem
                fragment.viewModel.selectColor(colorItem.color)
            }
            8 -> {  // replace photo clicked
                val photoObject = arg as PhotoObject?
                fragment.mode = 1
                // mode is set to 1 before opening the picker, as in the user-triggered photo path.
                if (FPLibConfig.isPhotoPickerEnabled()) {
                    fragment.showPhotoSelectDialog()
                } else {
                    fragment.showSelectPhoto()
                }
                // The tracking event is sent whichever selector was opened.
                TrackEventManager.dispatch(UCDDesignerReplacePhotoClickedEvent())
            }
            9 -> {
                val state = arg as Boolean
                if (isSingleCardProduct(fragment.viewModel.fullDataFlow.value)) {
                    fragment.viewModel.setUiStateFlag(state)
                }
            }
            10 -> {  // head photo cutout upload message
                val response = arg as PhotoUploadResponse?
                val hasValidUrl = response?.url?.isNotEmpty() == true
                val isHeadCutout = isHeadPhotoCutout(fragment.viewModel.fullDataFlow.value?.ucdConfigurations)
                // The alert appears only for head-photo cutouts with no url and a non-empty
                // message, and it cannot be dismissed by cancelling.
                if (isHeadCutout && !hasValidUrl && response?.message?.isNotEmpty() == true) {
                    // No dialog is shown when the fragment has no activity.
                    fragment.activity?.let { activity ->
                        UcdDialogFactory.showNormalDialog(
                            activity = activity,
                            title = ResHelper.getString(R.string.ucd_alert),
                            message = response?.message ?: "empty msg",
                            canceledOnTouchOutside = false,
                            txtYes = ResHelper.getString(R.string.TXT_OK)
                        )
                    }
                }
            }
            11 -> {  // add to cart finished
                val response = arg as AddToCartResponse
                fragment.onAddToCartFinish(response, fragment.itemIdList)
            }
            else -> {  // progress indicator
                // true shows a non-cancelable progress indicator and false hides it.
                val boolean = arg as Boolean
                if (boolean) {
                    fragment.showProgress(cancelable = false)
                } else {
                    fragment.hideProgress()
                }
            }
        }
    }
}
