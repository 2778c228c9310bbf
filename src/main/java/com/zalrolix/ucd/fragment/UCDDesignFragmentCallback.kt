/*
 * Routes the design screen's UI events to the fragment and its view model, with the action chosen
 * by the integer callbackType fixed when the object is built. Each branch casts the incoming
 * argument to the type it expects, such as IRaster, TextObject, CaseSize or String, so a
 * mismatched argument throws at the cast. Branches read the current design from
 * fragment.viewModel.fullDataFlow.value, change fragment fields such as mode and pendingFlag, and
 * pass follow-up work to other callback objects that are also keyed by an integer. Branch 6 is the
 * gate before the next step: it either shows a blocking dialog or calls proceedToNextStep. Any
 * callbackType not matched falls through to selectColor with a String.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerAddPhotoClickedEvent
import com.zalrolix.tracklib.UCDDesignerEditPhotoClickedEvent
import com.zalrolix.tracklib.UCDDesignerTextBoxAddedEvent
import com.zalrolix.tracklib.UCDSelectYourLogoDisplayed
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.CaseSize
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import com.zalrolix.ucd.utils.hasNotEmptyEditText
import com.zalrolix.ucd.utils.hasOverlaySideSelector
import com.zalrolix.ucd.utils.isCheckPhotoAdded
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.utils.isLowResolutionWarninig
import com.zalrolix.ucd.utils.isUniversalProduct
import com.zalrolix.ucd.utils.isUniversalProductByProductTypeId
import com.zalrolix.ucd.view.UCDFoldedCardView
import com.zalrolix.ucd.exp.showFilePicker
import java.util.Locale
import kotlinx.coroutines.launch

// Single callback class for the design fragment; callbackType selects which action runs.
class UCDDesignFragmentCallback(val fragment: UCDUniversalDesignFragment, val callbackType: Int): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (callbackType) {
            0 -> {
                // The non-null cast makes a null argument throw here. Only RasterObject instances
                // get selected; any other IRaster reaches selectRaster as null.
                val l = p1 as IRaster
                // The edit state is cleared before the selection changes, so selecting a raster
                // leaves no text or photo edit open.
                fragment.resetEditState()
                fragment.viewModel.selectRaster(l as? RasterObject)
            }
            1 -> {
                // The nullable cast lets a null text reach updateTextObject.
                val l = p1 as TextObject?
                fragment.viewModel.updateTextObject(l, false)
                // The edit box is only refreshed while the text editor is showing and the design
                // view reports a selected text.
                if (fragment.binding.editText.visibility == View.VISIBLE && fragment.ucdDesignView?.isTextSelected() == true) {
                    // The ids are compared, not the objects, so an updated copy of the same text
                    // still refreshes the box. Two null ids also count as a match.
                    if (fragment.binding.editText.getTextObject()?.id == l?.id)
                        fragment.binding.editText.updateTextObject(l)
                    Log.d(fragment.logTag, "fix_text_scale_after_image_load_send")
                    // This is launched in the fragment's lifecycle scope, so it is cancelled when
                    // the fragment's lifecycle is destroyed.
                    // The fix redraws the selection borders at the text's new scale.
                    fragment.lifecycleScope.launch {
                        fragment.ucdDesignView?.resumeEditing()
                    }
                }
            }
            2 -> {
                val l = p1 as TextObject?
                fragment.binding.editText.setTextObject(l)
                fragment.viewModel.setSelectedRaster(null)
                fragment.viewModel.updateTextObject(l, true, true)
            }
            // The case size id is passed as a String, and a null id passes null.
            3 -> fragment.viewModel.selectCaseSize((p1 as CaseSize).id?.toString())
            4 -> fragment.viewModel.selectSentiment(p1 as UCDSelectLayoutItem.UCDSentimentOption)
            5 -> {
                val location = p1 as String
                // The follow-up action is built with code 2 and carries the same location string.
                fragment.viewModel.upgradeLocationName(location, UniversalDesignSelectAction(2, fragment, location))
            }
            6 -> {
                // The progress indicator cannot be cancelled, so every exit from this branch calls
                // hideProgress before returning or moving on.
                fragment.showProgress(cancelable = false)
                if (fragment.viewModel.isStockingProduct()) {
                    // Items are checked in list order and the first failing item stops the loop.
                    // An empty list goes straight to the next step.
                    for (id in fragment.itemIdList) {
                        if (!fragment.viewModel.isTemplateDownloaded(id)) {
                            // An item whose template has not downloaded gets action code 0 for
                            // that id.
                            fragment.showMessageDialog(fragment.getString(R.string.ucd_alert), fragment.getString(R.string.ucd_edit_not_complete_stocking),
                                UniversalDesignSelectAction(0, fragment, id))
                            fragment.hideProgress()
                            return
                        }
                        val item = fragment.viewModel.getTemplateByItemId(id)
                        // The check is true only when the template exists and reports a photo that
                        // has not been edited. A null item or template counts as complete.
                        val noEdit = item?.ucdTemplate?.templateHasNoEditPhoto(item.ucdConfigurations) == true
                        if (noEdit) {
                            // The product's singular name is inserted into the message, and action
                            // code 1 carries the item id.
                            fragment.showMessageDialog(fragment.getString(R.string.ucd_alert), String.format(fragment.getString(R.string.ucd_edit_not_complete), UCDProduct.Stocking.singularName),
                                UniversalDesignSelectAction(1, fragment, id))
                            fragment.hideProgress()
                            return
                        }
                    }
                    fragment.hideProgress()
                    fragment.proceedToNextStep()
                    return
                }
                // The low-resolution check runs before the missing-photo check, so a design with
                // both problems only shows the low-resolution dialog.
                if (isLowResolutionWarninig(fragment.viewModel.fullDataFlow.value)) {
                    // The fragment's context is used if it is an Activity, otherwise the last
                    // known activity; if both are null, the !! throws. Each text comes from
                    // lowResolutionInfo when it is set and falls back to a string resource
                    // otherwise.
                    UcdDialogFactory.showNormalDialog(
                        (fragment.context as? Activity ?: BaseActivity.getLastPossibleActivity())!!,
                        fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.subPart1?.lowResolutionInfo?.title ?: ResHelper.getString(R.string.low_res_image_title)!!,
                        fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.subPart1?.lowResolutionInfo?.content ?: ResHelper.getString(R.string.low_res_image_content)!!,
                        false, false, true,
                        txtNoThanks = fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.subPart1?.lowResolutionInfo?.primaryButtonTitle ?: ResHelper.getString(R.string.low_res_image_primary_button_text)!!,
                        txtYes = fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.subPart1?.lowResolutionInfo?.secondaryButtonTitle ?: ResHelper.getString(R.string.low_res_image_secondary_button_text)!!,
                        onYes = UniversalDesignActionHandler(fragment, 4),
                        onNoThanks = UniversalDesignActionHandler(fragment, 5)
                    )
                    fragment.hideProgress()
                    return
                } else if (isCheckPhotoAdded(fragment.viewModel.fullDataFlow.value)) {
                    val full = fragment.viewModel.fullDataFlow.value
                    val subTemp = full?.ucdTemplate?.subTemplates
                    if (full != null) {
                        val noEdit = full.ucdTemplate?.templateHasNoEditPhoto(full.ucdConfigurations) == true
                        if (noEdit) {
                            val stockingAdapter = full.ucdConfigurations?.isStakesVendor
                            // The warning is used only when isStakesVendor is 1, there is no
                            // non-empty edit text, and no photo at all has been edited. It is
                            // built with only a back-to-edit button and no action handler.
                            if (full.ucdConfigurations != null && stockingAdapter == 1 && !hasNotEmptyEditText(full) && full.ucdTemplate?.templateAllPhotoNoEdit() == true) {
                                UcdDialogFactory.showWarningDialog(
                                    (fragment.context as? Activity ?: BaseActivity.getLastPossibleActivity())!!,
                                    fragment.resources.getString(R.string.uucd_no_photo_added_title), fragment.getString(R.string.ucd_missing_photo_message_necessary),
                                    false, showClose = false,
                                    txtYes = fragment.getString(R.string.uucd_back_to_edit))
                            } else {
                                // In every other missing-photo case the user may continue: the
                                // proceed-anyway button runs handler code 6. Button labels are
                                // upper-cased with Locale.ROOT so the casing does not depend on
                                // the device locale.
                                UcdDialogFactory.showNormalDialog(
                                    (fragment.context as? Activity ?: BaseActivity.getLastPossibleActivity())!!, fragment.resources.getString(R.string.ucd_missing_photo_title),
                                    fragment.getString(R.string.ucd_missing_photo_message),
                                    false, showClose = true,
                                    txtYes = fragment.getString(R.string.fix).uppercase(Locale.ROOT), txtNoThanks = fragment.resources.getString(R.string.uucd_proceed_anyway).uppercase(Locale.ROOT),
                                    onNoThanks = UniversalDesignActionHandler(fragment, 6))
                            }
                            fragment.hideProgress()
                            return
                        }
                    }
                }
                // This is reached when no check blocked the flow.
                fragment.hideProgress()
                fragment.proceedToNextStep()
            }
            7 -> fragment.viewModel.selectRaster(p1 as RasterObject)
            8 -> fragment.viewModel.deleteRaster(p1 as RasterObject)
            9 -> {
                val upload = p1 as UUCDPhotoUploadResult
                fragment.hideProgress()
                // A response that is missing or failed shows the retry dialog with the server
                // message and the photo that was picked.
                if (upload.response?.success == true) {
                    // The selector is offered only when both the cut-out URL and the signed URL
                    // are present.
                    if (!upload.response?.cutBgUrl.isNullOrEmpty() && !upload.response?.signedUrl.isNullOrEmpty()) {
                        val config = fragment.viewModel.repository.getCurrentConfigurations()
                        // Only full-colour configurations show the image selector. Its choice goes
                        // to UcdDesignActionFunction with code 2, and handler code 1 is the other
                        // action.
                        if (config?.isFullColor() == true) {
                            UcdDialogFactory.showUUCDImageSelector(fragment.activity, upload,
                                UcdDesignActionFunction(fragment, upload, 2),
                                UniversalDesignActionHandler(fragment, 1))
                            TrackEventManager.dispatch(UCDSelectYourLogoDisplayed())
                        } else {
                            // Here cutBgUrl is known to be non-empty, so the third argument is
                            // always true.
                            fragment.onLogoUploaded(upload.response?.cutBgUrl, upload, !upload.response?.cutBgUrl.isNullOrEmpty())
                        }
                    } else {
                        // The signed URL is preferred, with the cut-out URL as fallback. For
                        // example, an empty signedUrl and a cutBgUrl of "a" pass "a" and true. If
                        // both are empty, the call still runs, with the cutBgUrl value and false.
                        fragment.onLogoUploaded(if (!upload.response?.signedUrl.isNullOrEmpty()) upload.response?.signedUrl else upload.response?.cutBgUrl,
                            upload, !upload.response?.cutBgUrl.isNullOrEmpty())
                    }
                } else {
                    fragment.showRetryDialog(upload.response?.message, upload.selectedPhoto)
                }
            }
            10 -> {
                val raster = p1 as IRaster
                // When the configuration has an overlay side selector, the tap is ignored and no
                // state is reset.
                if (hasOverlaySideSelector(fragment.viewModel.repository.getCurrentConfigurations(), fragment.viewModel.currentSubTemplate())) {
                    return
                }
                // pendingFlag is cleared, the edit state is reset and the raster selection is
                // cleared before the raster menu is shown.
                fragment.pendingFlag = false
                fragment.resetEditState()
                fragment.viewModel.setSelectedRaster(null)
                val r = fragment.viewModel.fullDataFlow.value
                fragment.updateMenuVisibility(r?.ucdConfigurations, false)
                fragment.updateRecommendDesignVisibility(false)
                fragment.showRasterMenu()
                val configuration = fragment.viewModel.fullDataFlow.value
                val subTemplate = fragment.viewModel.currentSubTemplate()
                val selectedOverlayDetail = getSelectedOverlayDetail(configuration?.ucdConfigurations, fragment.viewModel.currentSubTemplate())
                // The resize applies only to universal products that have a selected overlay and
                // no side selector in the current data.
                if (isUniversalProduct(configuration?.ucdConfigurations) && selectedOverlayDetail != null && !hasOverlaySideSelector(configuration?.ucdConfigurations, subTemplate)) {
                    val w = selectedOverlayDetail.overlayW ?: 0.0
                    val scale = selectedOverlayDetail.calculateDesignViewScale(fragment.designViewWidth.toDouble())
                    val paperW = subTemplate?.webW ?: 0.0
                    // The w > 0 guard prevents division by zero. For example, webW 400, scale 0.5
                    // and overlayW 100 give 400 × 0.5 / 100 = 2.0, which is above 1.3, so the
                    // layout is enlarged.
                    if (w > 0 && paperW.times(scale).div(w) > 1.3) {
                        var params = fragment.binding.designLayout.layoutParams as? ConstraintLayout.LayoutParams
                        // Clipping is turned off before the resize so that content scaled beyond
                        // the layout's bounds is still drawn.
                        fragment.binding.designLayout.clipChildren = false
                        fragment.binding.designLayout.clipToPadding = false
                        // If the params are not ConstraintLayout params, the height is left alone,
                        // but clipping stays off. For example, a 2000 px screen and a 100 px
                        // toolbar give (2000 − 100) × 0.55 = 1045 px.
                        params?.let {
                            val toolbarHeight = DeviceUtil.getDimensionPixelSize(AppInfo.application, R.dimen.ucd_toolbar_height)
                            it.height = (((DeviceUtil.getScreenHeight(fragment.context, true) - toolbarHeight) * 0.55f).toInt())
                        }
                    }
                }
                // The raster is passed to the view after the layout change above.
                fragment.ucdDesignView?.ucdView?.setRaster(raster)
                if (isUniversalProduct(configuration?.ucdConfigurations)) {
                    fragment.setDesignClipChildren(false)
                }
            }
            11 -> fragment.viewModel.setSelectedAsset(p1 as AssetsObject?)
            12 -> {
                // A null asset passes this check, since null is not 1, so the selection is cleared
                // with null. Assets with noEditable 1 are ignored entirely.
                if ((p1 as AssetsObject?)?.noEditable != 1) {
                    fragment.resetEditState()
                    fragment.viewModel.setSelectedAsset(p1)
                    if (p1 != null && p1.isLogo == 1) {
                        val isPopPhoto = p1.isSamplePhoto(fragment.viewModel.repository.getCurrentConfigurations())
                        // A logo that is the sample photo opens the file picker with mode 2. Any
                        // other logo sets the view model flag instead.
                        if (isPopPhoto) {
                            fragment.mode = 2
                            fragment.showFilePicker(true)
                        } else {
                            fragment.viewModel.setNonDataFlagValue(true)
                        }
                    }
                }
            }
            // This is the reverse of the previous branch: the picker opens only when the logo is
            // not the sample photo, and the edit state is not reset first.
            13 -> {
                if ((p1 as AssetsObject?)?.noEditable == 1) {
                    return
                }
                fragment.viewModel.setSelectedAsset(p1)
                if (p1 != null && p1.isLogo == 1) {
                    val isPopPhoto = p1.isSamplePhoto(fragment.viewModel.repository.getCurrentConfigurations())
                    if (!isPopPhoto) {
                        fragment.mode = 2
                        fragment.showFilePicker(true)
                    }
                }
            }

            14 -> {
                // Progress is hidden and the event is tracked before the text is added.
                // TextObjectActions with code 0 receives the result.
                fragment.hideProgress()
                TrackEventManager.dispatch(UCDDesignerTextBoxAddedEvent())
                fragment.viewModel.addTextObject(fragment.currentSubTemplateId(), p1 as TextObject?, TextObjectActions(fragment, p1, 0))
            }
            15 -> {
                // mode is set to 1 before any picker opens, and the text editor is closed first.
                fragment.mode = 1
                fragment.viewModel.setSelectedPhoto(p1 as PhotoObject?)
                fragment.binding.editText.hideEditView()
                fragment.ucdDesignView?.stopEditing()

                // The combined picker is used only when the picker feature is on, the product type
                // is universal, and the photo slot is displayed with the logo. Otherwise, the
                // photo dialog or the older selector is chosen by the picker flag alone. The click
                // is tracked on every path.
                if (com.zalrolix.fplib.FPLibConfig.isPhotoPickerEnabled() && isUniversalProductByProductTypeId(fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.productTypeId) &&
                    fragment.viewModel.fullDataFlow.value?.ucdConfigurations?.ucdConfig?.photoSlot?.isDisplayWithLogo() == true
                ) {
                    fragment.showFilePicker(true)
                } else {
                    if (com.zalrolix.fplib.FPLibConfig.isPhotoPickerEnabled()) {
                        fragment.showPhotoSelectDialog()
                    } else {
                        fragment.showSelectPhoto()
                    }
                }
                TrackEventManager.dispatch(UCDDesignerAddPhotoClickedEvent())
            }
            16 -> fragment.viewModel.deleteRaster(p1 as IRaster)
            17 -> {
                // The cutout hint is hidden only for head-photo cutout configurations before tap
                // note 1 is shown.
                if (isHeadPhotoCutout(fragment.viewModel.fullDataFlow.value?.ucdConfigurations)) {
                    fragment.binding.cutoutHintView.setVisibility(View.GONE)
                }
                fragment.showTapNote(1)
            }
            18 -> {
                // haveShownEditPhotoTapNote lives on the companion object, so it is shared by
                // every fragment in the process. It is set before posting, so the note is
                // scheduled at most once; if ucdDesignView is null, the flag is still set but
                // nothing is posted.
                if (!UCDConfigurations.Companion.haveShownEditPhotoTapNote && fragment.binding.editPhoto.visibility == View.VISIBLE &&
                    !isHeadPhotoCutout(fragment.viewModel.fullDataFlow.value?.ucdConfigurations)
                ) {
                    UCDConfigurations.Companion.haveShownEditPhotoTapNote = true
                    fragment.ucdDesignView?.post(UcdFragmentDeferredRunnable(fragment, 1))
                }
                // The tap note view is hidden on every call, whether or not the edit-photo note
                // was scheduled.
                fragment.binding.tapNoteView.setVisibility(View.GONE)
            }
            19 -> {
                val photoObj = p1 as PhotoObject?
                fragment.onPhotoClick(photoObj)
                TrackEventManager.dispatch(UCDDesignerEditPhotoClickedEvent())
            }
            20 -> {
                val text = p1 as TextObject?
                val magicView = fragment.ucdDesignView?.ucdView
                // Only a folded card view scrolls. For example, fully visible items 2 to 4 and a
                // clicked item 5 trigger a scroll to 5.
                if (magicView is UCDFoldedCardView) {
                    val layoutManager = magicView.layoutManager
                    val firstPos = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastPos = layoutManager.findLastCompletelyVisibleItemPosition()
                    val pos = magicView.getCurrentClickItemPosition()

                    if (firstPos > pos || pos > lastPos) {
                        magicView.getFoldedUCDViews().scrollToPosition(magicView.getCurrentClickItemPosition())
                    }
                }

                // The asset selection is cleared before the magic-message support check. That
                // check reports back through TextObjectCallback with code 0.
                fragment.viewModel.setSelectedAsset(null)
                fragment.viewModel.isSupportMagicMessage(text, TextObjectCallback(fragment, text, 0))
            }
            21 -> {
                val iText = p1 as TextObject?
                fragment.binding.editText.setTextObject(iText)
                fragment.viewModel.updateTextObject(iText, true)
            }
            22 -> {
                val iText = p1 as TextObject?
                fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                fragment.updateDesignScale()
                fragment.binding.editText.hideEditView()
                val r = fragment.viewModel.fullDataFlow.value
                fragment.updateMenuVisibility(r?.ucdConfigurations, true)
                fragment.ucdDesignView?.stopEditing()
                fragment.ucdDesignView?.reset()
                fragment.viewModel.deleteTextObject(iText)
                val template = fragment.viewModel.currentSubTemplate()
                // The title is refreshed with the current sub-template id and null once the text
                // is gone.
                fragment.updateTitle(template?.id, null)
            }
            23 -> {
                val iText = p1 as TextObject
                // The design view is updated before onTextClick, so the click handler sees the new
                // text. The non-null cast makes a null argument throw.
                fragment.ucdDesignView?.updateTextObject(iText)
                fragment.onTextClick(iText, false)
            }
            24 -> fragment.viewModel.updateTextObject(p1 as TextObject, true)
            25 -> {
                val item = p1 as TextObject
                val ar = fragment.requireActivity()
                // The Cancel label sits on the yes button and OK on the no-thanks button, so only
                // OK runs TextObjectActions with code 1 for this item.
                UcdDialogFactory.showNormalDialog(ar, fragment.resources.getString(R.string.ucd_delete_textbox), fragment.getString(R.string.ucd_delete_textbox_message),
                    false,
                    txtYes = fragment.getString(R.string.TXT_CANCEL),
                    txtNoThanks = fragment.getString(R.string.TXT_OK),
                    onNoThanks = TextObjectActions(fragment, item, 1)
                )
            }
            26 -> fragment.viewModel.updateSubTemplate(p1 as UCDSubTemplate?)
            27 -> fragment.viewModel.selectFoil(p1 as FoilItem)
            28 -> {
                val raster = p1 as RasterObject?
                fragment.ucdDesignView?.stopEditing()
                fragment.ucdDesignView?.clearSelection()
                fragment.viewModel.selectRaster(raster)
            }
            else -> fragment.viewModel.selectColor(p1 as String)
        }
    }
}
