/*
 * Routes one callback argument to a fragment action, and the branch is picked by the
 * `callbackIndex` fixed when the handler is built, so each instance always runs the same branch.
 * Each branch casts the argument to the type it expects and then works with the fragment's view
 * model, binding and design view. Unqualified names resolve to fragment members through
 * `with(designFragment)`. Indices 0 to 28 have their own branches, and any other index falls to
 * the `else` branch, which treats the argument as a `TextObject`. Branch 27 builds a second
 * handler with index 4 and hands it to the photo editor.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpie.R
import com.zalrolix.ucd.utils.isSingleCardProduct
import kotlinx.coroutines.launch

class UCDDesignFragmentActionHandler(
    val designFragment: UCDDesignFragment,
    val callbackIndex: kotlin.Int,
) : kotlin.Function1<kotlin.Any?, kotlin.Unit> {
    /**
     * A wrong argument type makes the branch's cast throw. Branches 10, 19, 20, 21, 23, 25 and 28
     * cast to a nullable type and accept null, while the other branches also reject null.
     */
    override fun invoke(p1: kotlin.Any?) {
        with(designFragment) {
            when(callbackIndex) {
                0 -> {
                    val sentiment = p1 as com.zalrolix.ucd.uistate.UCDSelectLayoutItem.UCDSentimentOption
                    viewModel.selectSentiment(sentiment)
                }
                1 -> {
                    val raster = p1 as com.zalrolix.ucd.model.IRaster
                    // The design view is refreshed before the view model gets the raster; branch
                    // 18 uses the same order with `setSelectedRaster`.
                    refreshDesignView(true)
                    viewModel.updateRasterObject(raster)
                }
                2 -> {
                    val caseSize = p1 as com.zalrolix.ucd.model.CaseSize
                    // A null `id` stays null through `?.toString()`, so `selectCaseSize` then
                    // receives null.
                    viewModel.selectCaseSize(caseSize.id?.toString())
                }
                3 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    // The send-text layout is bound first, and the view model is updated with
                    // `false`; branch 6 and the `else` branch pass `true` instead.
                    binding.uucdSendTextLayout.bindTextObject(textObject)
                    viewModel.updateTextObject(textObject, false)
                    if (binding.uucdSendTextLayout.visibility == android.view.View.VISIBLE) {
                        // The scale fix runs only while the send-text layout is visible and a text
                        // is selected; a null `designView` counts as no selection.
                        if (designView?.isTextSelected() == true) {
                            com.alnoro.wrenda.commonlibrary.tools.Log.d(
                                logTag,
                                "fix_text_scale_after_image_load_send",
                            )
                            // Launched in the fragment's `lifecycleScope`, so the work is tied to
                            // the fragment's lifecycle.
                            lifecycleScope.launch {
                                fixTextScaleAfterImageLoad()
                            }
                        }
                    }
                }
                4 -> {
                    val it = p1 as kotlin.Boolean
                    // A `true` argument disables swap-photo gestures and `false` enables them.
                    designView?.swapPhotoGestureEnabled = !it
                    // The flag reaches the UI state only for single-card products; branch 15 does
                    // the same without touching gestures.
                    if (viewModel.fullDataFlow.value.isSingleCardProduct()) {
                        viewModel.setUiStateFlag(it)
                    }
                }
                5 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    designView?.updateTextObject(textObject)
                    showTextEditor(textObject, false)
                }
                6 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    viewModel.updateTextObject(textObject, true)
                }
                7 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    // Deletion happens only in the `onYes` callback, so cancelling the dialog
                    // leaves the text object in place.
                    com.zalrolix.ucd.utils.UcdDialogFactory.showNormalDialog(requireActivity(),
                        resources.getString(R.string.ucd_delete_textbox),
                        resources.getString(R.string.ucd_delete_textbox_message),
                        false,
                        txtNoThanks = resources.getString(R.string.TXT_CANCEL),
                        txtYes = resources.getString(R.string.TXT_OK),
                        onYes = {
                            viewModel.deleteTextObject(textObject)
                        })
                }
                8 -> {
                    val foil = p1 as com.zalrolix.ucd.model.FoilItem
                    viewModel.selectFoil(foil)
                }
                9 -> {
                    val it = p1 as com.zalrolix.ucd.model.UCDPreviewResponse
                    binding.uucdPreviewView.showPreview(it)
                    // The preview is always shown, but the edit menus are refreshed only when the
                    // lifecycle is at least STARTED.
                    if (lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                        updateEditMenus()
                    }
                }
                10 -> {
                    val it = p1 as com.zalrolix.ucd.model.UCDFullData?
                    if (it == null) {
                        showProgress()
                    } else {
                        hideProgress()
                    }
                }
                11 -> {
                    val it = p1 as com.zalrolix.ucd.model.UUCDPhotoUploadResult
                    // Progress is hidden before the outcome is checked, so both success and
                    // failure clear it.
                    hideProgress()
                    // Success needs a non-null response with `success == true`; a null response
                    // goes to the retry dialog with a null message.
                    if (it.response?.success == true) {
                        com.zalrolix.ucd.utils.UcdDialogFactory.showUUCDImageSelector(activity,
                            it,
                            { dialog ->
                                viewModel.setSelectedUucdImageToUse(it, dialog)
                            },
                            { removed ->
                                viewModel.removeUUCDPhoto(removed)
                            })
                    } else {
                        showRetryDialog(it.response?.message, it.selectedPhoto)
                    }
                }
                12 -> {
                    val it = p1 as com.zalrolix.ucd.model.NonFlashPhotoUploadResult
                    hideProgress()
                    if (it.response?.success == true) {
                        // An existing asset in the result means Update, and otherwise a new logo
                        // object is generated from the current sub-template and sample data and
                        // added.
                        val type = if (it.assetsObject != null) {
                            com.zalrolix.ucd.model.ObjectEditMode.Update
                        } else {
                            com.zalrolix.ucd.model.ObjectEditMode.Add
                        }
                        val asset =
                            it.assetsObject ?: com.zalrolix.ucd.model.AssetsObject.generateAddLogoObject(
                                viewModel.currentSubTemplate(),
                                viewModel.repository.getSampleData(),
                            )
                        // The copy takes its URL, selected photo and guid from the upload
                        // response. `adjustSlotByPhoto` then fits the slot to the reported width
                        // and height before the asset and its mode go to the view model.
                        viewModel.updateAssetObject(asset.copy(url = it.response?.signedUrl,
                            selectedPhoto = it.selectedPhoto,
                            guid = it.response?.guid).adjustSlotByPhoto(it.response?.width,
                            it.response?.height,
                            viewModel.currentSubTemplate(),
                            viewModel.repository.getSampleData()),
                            type)
                    } else {
                        showRetryDialog(it.response?.message, it.selectedPhoto)
                    }
                }
                13 -> {
                    val raster = p1 as com.zalrolix.ucd.model.RasterObject
                    // Editing stops and the selection clears before the raster is selected in the
                    // view model.
                    designView?.stopEditing()
                    designView?.clearSelection()
                    viewModel.selectRaster(raster)
                }
                14 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    // Ignored while the design view animates; a null `designView` does not block
                    // the reset.
                    if (designView?.isAnimating() == true) {
                        return Unit
                    }
                    binding.uucdSendTextLayout.dismiss()
                    // The design view is re-initialised only through the callback given to
                    // `resetTextObject`.
                    viewModel.resetTextObject(textObject, { initDesignView() })
                    updateTitle(viewModel.currentSubTemplate()?.id, null)
                }
                15 -> {
                    val it = p1 as kotlin.Boolean
                    if (viewModel.fullDataFlow.value.isSingleCardProduct()) {
                        viewModel.setUiStateFlag(it)
                    }
                }
                16 -> {
                    val color = p1 as String
                    viewModel.selectColor(color)
                }
                17 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    // `pendingFlag` must be set before `updateDesignScale()` reads the fragment
                    // state; branch 27 sets it to `false` before the same call.
                    pendingFlag = isCardOrUniversalProduct()
                    updateDesignScale()
                    binding.uucdSendTextLayout.dismiss()
                    // The second argument is `true` here, while branch 27 passes `false`.
                    updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations,
                        true)
                    // The view stops editing and resets before the view model deletes the text
                    // object.
                    designView?.stopEditing()
                    designView?.reset()
                    viewModel.deleteTextObject(textObject)
                    updateTitle(viewModel.currentSubTemplate()?.id, null)
                }
                18 -> {
                    val raster = p1 as com.zalrolix.ucd.model.IRaster
                    refreshDesignView(true)
                    viewModel.setSelectedRaster(raster)
                }
                19 -> {
                    val asset = p1 as com.zalrolix.ucd.model.AssetsObject?
                    viewModel.setSelectedAsset(asset)
                }
                20 -> {
                    val asset = p1 as com.zalrolix.ucd.model.AssetsObject?
                    if (asset?.noEditable == 1) {
                        return Unit
                    }
                    refreshDesignView(true)
                    viewModel.setSelectedAsset(asset)
                    // The photo chooser opens in mode 2 only for a logo asset that still holds a
                    // sample photo; branch 21 opens it only when the logo is not a sample photo.
                    if (asset != null && asset.isLogo == 1) {
                        if (asset.isSamplePhoto(viewModel.repository.getSampleData())) {
                            photoSelectMode = 2
                            // The platform photo picker is used when enabled, and the older
                            // selection screen is used otherwise.
                            if (com.zalrolix.fplib.FPLibConfig.isPhotoPickerEnabled()) {
                                showPhotoSelectDialog()
                            } else {
                                showSelectPhoto()
                            }
                        }
                    }

                    // The QR-code check runs separately from the logo check above.
                    if (asset != null && asset.isQrCode) {
                        showQrCodeEditor(asset)
                    }
                }
                21 -> {
                    val asset = p1 as com.zalrolix.ucd.model.AssetsObject?
                    if (asset?.noEditable == 1) {
                        return Unit
                    }
                    viewModel.setSelectedAsset(asset)
                    if (asset != null && asset.isLogo == 1) {
                        // Inverse of branch 20: only a logo with a real, non-sample photo opens
                        // the chooser, and there is no design-view refresh or QR-code handling
                        // here.
                        if (!asset.isSamplePhoto(viewModel.repository.getSampleData())) {
                            photoSelectMode = 2
                            if (com.zalrolix.fplib.FPLibConfig.isPhotoPickerEnabled()) {
                                showPhotoSelectDialog()
                            } else {
                                showSelectPhoto()
                            }
                        }
                    }
                }
                22 -> {
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    hideProgress()
                    com.zalrolix.tracklib.TrackEventManager.trackEvent(com.zalrolix.tracklib.UCDDesignerTextBoxAddedEvent())
                    viewModel.addTextObject(
                        currentSubTemplateId,
                        textObject,
                        {
                            viewModel.selectTextObject(textObject)
                        },
                    )
                }
                23 -> {
                    val it = p1 as com.zalrolix.ucd.model.PhotoObject?
                    refreshDesignView(true)
                    updateTitle(viewModel.currentSubTemplate()?.id, null)

                    // Finds the photo's sub-template in the current template and falls back to the
                    // view model's current sub-template when nothing matches or the photo is null.
                    val subTemplate = currentTemplate?.subTemplates?.firstOrNull { subTemplate ->
                        subTemplate.id == it?.subTemplateId
                    } ?: viewModel.currentSubTemplate()

                    val ucdConfigurations = viewModel.fullDataFlow.value?.ucdConfigurations

                    // The multi-card path needs a calendar PCU configuration and a front
                    // sub-template that has no add-photo slot; every other case uses the
                    // single-photo path.
                    val hasMultiCard =
                        ucdConfigurations?.isCalendarPCU == true && subTemplate != null && subTemplate.isFront() && !subTemplate.hasAddPhoto()
                    if (hasMultiCard) {
                        // Mode 3 selects photos for the calendar, and only the single-photo path
                        // below records the tapped photo as selected.
                        photoSelectMode = 3
                        if (com.zalrolix.fplib.FPLibConfig.isPhotoPickerEnabled()) {
                            showPhotoSelectDialog()
                        } else {
                            showSelectPhotoForCalendar(true)
                        }
                    } else {
                        photoSelectMode = 1
                        if (com.zalrolix.fplib.FPLibConfig.isPhotoPickerEnabled()) {
                            showPhotoSelectDialog()
                        } else {
                            showSelectPhoto()
                        }
                        viewModel.setSelectedPhoto(it)
                    }
                    // The add-photo event is tracked on both paths.
                    com.zalrolix.tracklib.TrackEventManager.trackEvent(com.zalrolix.tracklib.UCDDesignerAddPhotoClickedEvent())
                }
                24 -> {
                    val raster = p1 as com.zalrolix.ucd.model.IRaster
                    viewModel.deleteRaster(raster)
                }
                25 -> {
                    val subTemplate = p1 as com.zalrolix.ucd.model.UCDSubTemplate?
                    showTapNote(1)
                }
                26 -> {
                    val it = p1 as android.view.View
                    setCalendarPcuVisibility(false)
                    // The companion flag makes this tap note show at most once while it stays set,
                    // and only when the edit-photo panel is visible; a null flag counts as not
                    // shown.
                    if (com.zalrolix.ucd.model.UCDConfigurations.Companion.haveShownEditPhotoTapNote != true && binding.editPhoto.visibility == android.view.View.VISIBLE) {
                        com.zalrolix.ucd.model.UCDConfigurations.Companion.haveShownEditPhotoTapNote =
                            true
                        // Posting delays `showTapNote(2)` until the design view's queued UI work
                        // runs.
                        designView?.post {
                            showTapNote(2)
                        }
                    }
                    // The image/text tooltip is hidden whether or not the note is shown.
                    binding.uucdImagetextTooltip.visibility = android.view.View.GONE
                }
                27 -> {
                    val photoObject = p1 as com.zalrolix.ucd.model.PhotoObject
                    // Before the editor opens, this clears other state: it releases the
                    // select-photo view, rescales with `pendingFlag` false, points the undo
                    // manager at the sub-template whose id matches the UI state, and closes the
                    // text layout and edit panels.
                    selectPhotoView?.release()
                    pendingFlag = false
                    updateDesignScale()
                    // `firstOrNull` gives null when no sub-template id matches, and that null is
                    // passed to the undo manager.
                    com.zalrolix.ucd.repository.UCDUndoRedoManager.setCurrentSubTemplate(
                        viewModel.fullDataFlow.value?.ucdTemplate?.subTemplates?.firstOrNull {
                            it.id == viewModel.uiStateFlow.value.currentSubTemplate
                        },
                    )
                    binding.uucdSendTextLayout.dismiss()
                    closeEditPanels()
                    designView?.stopEditing()
                    viewModel.setSelectedPhoto(photoObject)
                    // The photo is selected in the view model and in the inner `UCDView`, so both
                    // hold the same selection.
                    designView?.UCDView?.setSelectedPhoto(photoObject)
                    designView?.UCDView?.selectPhoto(photoObject)
                    // This checkpoint records the state before any edit, and the editor's own
                    // checkpoint callback adds more later.
                    viewModel.markUndoCheckpoint()
                    // The editor callbacks, in order, close the editor, refresh menus, update the
                    // photo, remove it, add a checkpoint, undo and redo. The trailing handler with
                    // index 4 receives the editor's boolean.
                    binding.editPhoto.showEditPhoto(
                        editDesignHeight,
                        photoObject,
                        viewModel.fullDataFlow.value,
                        false,
                        {
                            hideEditPhoto()
                        },
                        {
                            updateEditMenus()
                        },
                        {
                            viewModel.updatePhotoObject(photoObject)
                        },
                        {
                            viewModel.removePhotoObject(photoObject)
                        },
                        {
                            viewModel.markUndoCheckpoint()
                        },
                        {
                            viewModel.undo()
                        },
                        {
                            viewModel.redo()
                        },
                        UCDDesignFragmentActionHandler(designFragment, 4))
                    updateEditDesignLayout(viewModel.fullDataFlow.value?.ucdConfigurations, false)
                    setCalendarPcuVisibility(false)
                    // The title shows the edit-photo label for the sub-template id held in the UI
                    // state.
                    updateTitle(
                        viewModel.uiStateFlow.value.currentSubTemplate,
                        resources.getString(R.string.ucd_edit_photo),
                    )
                    com.zalrolix.tracklib.TrackEventManager.trackEvent(com.zalrolix.tracklib.UCDDesignerEditPhotoClickedEvent())
                }
                28 -> {
                    val it = p1 as com.zalrolix.ucd.model.TextObject?
                    if (binding.uucdChooseSubText.visibility == android.view.View.VISIBLE) {
                        refreshDesignView(true)
                        updateTitle(viewModel.currentSubTemplate()?.id, null)
                    }
                    // повесить фолдед карту в нужное положение для скруллинга
                    val foldedCardView =
                        designView?.UCDView as? com.zalrolix.ucd.view.UCDFoldedCardView
                    foldedCardView?.run {
                        val startPos =
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                        val endPos = layoutManager.findLastCompletelyVisibleItemPosition()
                        // Scrolls only when the clicked item is outside the completely visible
                        // range; for example, with items 2 to 4 fully visible, clicking 6 scrolls
                        // and clicking 3 does not.
                        if (startPos > currentClickItemPosition || currentClickItemPosition > endPos) {
                            foldedUCDViews.scrollToPosition(currentClickItemPosition)
                        }
                    }
                    // Null is passed as the selected asset before the magic-message check.
                    viewModel.setSelectedAsset(null)
                    // Inside the callback, `it` is the callback's own boolean and shadows the
                    // outer text object, so the UI flag gets the negated result.
                    viewModel.isSupportMagicMessage(it, {
                        viewModel.setUiStateFlag(!it)
                    })
                }
                else -> {
                    // Every index outside 0 to 28 binds the text layout and updates the view model
                    // with `true`, like branch 3 but without its scale fix.
                    val textObject = p1 as com.zalrolix.ucd.model.TextObject
                    binding.uucdSendTextLayout.bindTextObject(textObject)
                    viewModel.updateTextObject(textObject, true)
                }
            }
            return Unit
        }
    }
}
