/*
 * Routes one untyped argument to DesignerFragment behaviour picked by a case index fixed at
 * construction. Each branch casts the argument to the type it expects (PhotoObject, TextObject,
 * Children, AIPhotoItem, UCDFullData, Int or Boolean) and then calls the fragment, its view models
 * and its views. Case 1 builds more instances with other indices, 9 among them, and hands them to
 * the photo editor as hooks, so this class both opens that editor and serves as one of its
 * callbacks. Any index not listed falls to the progress show/hide branch, and a mismatched
 * argument type throws at the cast.
 */
package com.zalrolix.fpa.pages.fragment

import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsDispatchFunction0
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpa.composeview.form.getBackgroundPreviewUrl
import com.zalrolix.fpa.composeview.form.getElementPreviewImage
import com.zalrolix.fpa.composeview.form.getRadioPreviewUrl
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.utils.isFpaCollageProduct

/**
 * The same instance runs the same branch on every call, because caseIndex is never reassigned.
 */
class DesignerFragmentCallback(
    private val designerFragment: DesignerFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    /**
     * Branches that use a non-null cast throw on a null argument. Case 15 uses a nullable cast, so
     * null is accepted there and clears the AI poster configurations.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val p = p1 as PhotoObject
                designerFragment.designViewModel.setSelectedPhoto(p)
                // The photo is selected first, so the picker is dismissed with the new selection
                // already in the view model.
                designerFragment.showSelectPhoto(false)
            }

            1 -> {
                val photoObject = p1 as PhotoObject
                designerFragment.designViewModel.setSelectedPhoto(photoObject)
                val design = designerFragment.mainDesignView
                if (design != null) {
                    // The text editor's visibility is passed along with the photo. The editor is
                    // hidden and the collage shortcut is checked only when this returns false.
                    val isSameBorder = design.isPhotoBorderFor(
                        photoObject,
                        designerFragment.ucdEditTextView.visibility
                    )
                    if (!isSameBorder) {
                        designerFragment.ucdEditTextView.hideEditView()
                        designerFragment.mainDesignView?.stopEditing()

                        // Collage templates with several photo slots only switch the selection
                        if (isFpaCollageProduct(designerFragment.configurations)) {
                            val target = designerFragment.template?.subTemplates?.firstOrNull()
                            // A null photo list counts as 0. With 3 slots the branch only moves
                            // focus and returns. With 1 slot it falls through to the full editor
                            // path below.
                            if ((target?.photoObjects?.size ?: 0) > 1) {
                                designerFragment.designViewModel.setSelectedPhoto(photoObject)
                                val nonDataState = UCDNonDataUIState(currentFocusedPhotoObject = photoObject)
                                designerFragment.mainDesignView?.updateNonDataState(nonDataState)
                                designerFragment.mainDesignView?.ucdView?.setSelectedPhoto(photoObject)
                                return
                            }
                        }
                    }
                }

                // The current page is the sub-template whose id matches the UI state's
                // currentSubTemplate. If none matches, null is recorded. The snapshot is taken
                // before the editor opens, so the state before the edit can be restored.
                val now = designerFragment.designViewModel.fullDataFlow.value
                val subId = designerFragment.designViewModel.uiStateFlow.value.currentSubTemplate
                val curPage = now?.ucdTemplate?.subTemplates?.find { it.id == subId }
                UCDUndoRedoManager.record(curPage)

                if (designerFragment.mainDesignView != null) {
                    designerFragment.mainDesignView?.ucdView?.setSelectedPhoto(photoObject)
                    designerFragment.mainDesignView?.ucdView?.selectPhoto(photoObject)
                }

                val h = DeviceUtil.getScreenHeight(designerFragment.context)
                // The editor takes 35% of the screen height: 2000 px gives 700.00004, truncated to
                // 700.
                val targetHeight = (h * (0.35000002f)).toInt()
                val realTemplate = now
                // The checkpoint is marked after the undo record and before the editor opens.
                designerFragment.designViewModel.markUndoCheckpoint()
                // The trailing callbacks are hooks for the editor. Index 9 reopens the photo
                // picker with true, and the others are dispatchers bound to this fragment and
                // photo.
                designerFragment.ucdEditPhotoView.showEditPhoto(
                    targetHeight,
                    photoObject,
                    realTemplate,
                    false,
                    DesignerFragmentCallback(designerFragment, 9),
                    DesignerSelectionCallback(designerFragment, 1),
                    CallbackDispatcher(2, designerFragment, photoObject),
                    { CallbackDispatcher2(6, designerFragment, photoObject)() },
                    DesignerFragmentAction(designerFragment, 7)
                )
            }

            2 -> {
                val it = p1 as TextObject
                designerFragment.editTextObject(it)
            }

            3 -> {
                val it = p1 as TextObject
                designerFragment.resetEditorState()
                designerFragment.designViewModel.deleteTextObject(it)
            }

            4 -> {
                val it = p1 as TextObject
                designerFragment.ucdEditTextView.updateTextObject(it)
                designerFragment.designViewModel.updateTextObject(it)
            }

            // Case 5 passes false for the view model's second argument, while case 4 relies on
            // that method's default.
            5 -> {
                val it = p1 as TextObject
                designerFragment.ucdEditTextView.updateTextObject(it)
                var actionSave = false

                designerFragment.designViewModel.updateTextObject(it, actionSave)
            }

            6 -> {
                val it = p1 as TextObject
                val t = designerFragment.template
                val subTemplateId = t?.subTemplates?.firstOrNull()?.id
                // The text is added only when the template has a first sub-template with an id;
                // otherwise nothing happens. The completion runs CallbackDispatcher2 case 5.
                subTemplateId?.let { id -> designerFragment.designViewModel.addTextObject(id, it) { CallbackDispatcher2(5, designerFragment, it)() } }
            }

            7 -> {
                val photoItem = p1 as AIPhotoItem
                // The AI poster state is reset with false before the generated photo is applied.
                designerFragment.onAIPosterGenerated(false)
                designerFragment.applyAIPhoto(photoItem)
            }

            8 -> {
                val operator = designerFragment.mainDesignView
                val textObject = p1 as TextObject
                operator?.selectText(textObject)
            }

            9 -> {
                val photoObject = p1 as PhotoObject
                designerFragment.showSelectPhoto(true)
            }

            10 -> {
                val component = p1 as Children
                val ptVM = designerFragment.petPortraitViewModel
                // An unrecognized type leaves valueState as it was. The final preview URL,
                // validation and template update below still run.
                when (component.type) {
                    "add_element" -> {
                        ptVM.valueState.value = component.getElementPreviewImage()
                    }

                    "radio" -> {
                        val x = ptVM.configurations?.extraTemplateData
                        // The radio preview depends on the option's addition value. Without extra
                        // template data the preview becomes null.
                        ptVM.valueState.value = if (x != null) {
                            val acc = component.addition.value
                            x.getRadioPreviewUrl(acc)
                        } else {
                            null
                        }
                    }

                    "background_color" -> {
                        val x = ptVM.configurations?.extraTemplateData
                        ptVM.valueState.value = if (x != null) {
                            x.getBackgroundPreviewUrl()
                        } else {
                            null
                        }
                    }
                }

                val finalTemp = ptVM.configurations?.extraTemplateData
                if (finalTemp != null) {
                    // valueState must hold a String or null here, or the cast throws. Its value is
                    // copied into the template's final preview URL before validation.
                    finalTemp.finalPreviewUrl = ptVM.valueState.value as String?
                }
                ptVM.validate()
                ptVM.updateTemplate()
            }

            11 -> {
                val child = p1 as Children
                designerFragment.showSelectPhoto(false)
            }

            12 -> {
                val text = p1 as TextObject
                // Resetting is ignored while the main design view is animating.
                if (designerFragment.mainDesignView?.isAnimating == true) {
                    return
                }
                designerFragment.designViewModel.resetTextObject(text, DesignerFragmentAction(designerFragment, 6))
            }

            13 -> {
                // The cast only checks that the argument is a Boolean.
                p1 as Boolean
                if (!designerFragment.isPetPortraitDesign) {
                    // Every photo slot of the first page needs a local or an uploaded photo
                    var hasEmptyPhoto = true
                    val t = designerFragment.template
                    if (t != null) {
                        val subTemplates = t.subTemplates
                        subTemplates?.firstOrNull()?.photoObjects?.let { photoObjects ->
                            hasEmptyPhoto = !photoObjects.map { photoObject ->
                                !photoObject.clientPhoto?.path.isNullOrEmpty() || !photoObject.signedUrl.isNullOrEmpty()
                            }.all { it }
                        }
                    }

                    // The warning returns before upload, so an incomplete design never reaches
                    // showUploadProgress through this path.
                    if (hasEmptyPhoto) {
                        designerFragment.showMessageDialog(
                            designerFragment.getString(R.string.DLG_TITLE_WARNING),
                            designerFragment.getString(R.string.ucd_photo_not_complete),
                            { HomeTabsDispatchFunction0(24)() }
                        )
                        return
                    }

                    designerFragment.template?.let {
                        // The second check runs only after every slot has a photo. Its message
                        // names the product from productTypeId.
                        if (it.templateHasNoEditPhoto(designerFragment.configurations)) {
                            val productTypeId = designerFragment.configurations?.productTypeId
                            val product = UCDProduct.getProduct(productTypeId)

                            designerFragment.showMessageDialog(
                                designerFragment.getString(R.string.DLG_TITLE_WARNING),
                                String.format(
                                    designerFragment.getString(R.string.ucd_edit_not_complete),
                                    product.singularName
                                ),
                                { HomeTabsDispatchFunction0(25)() }
                            )

                            return
                        }
                    }
                }
                // Pet portrait designs skip both checks above and save their form widget data
                // before upload.
                if (designerFragment.isPetPortraitDesign) {
                    designerFragment.petPortraitViewModel.saveFormWidgetData()
                }

                designerFragment.designViewModel.showUploadProgress(
                    designerFragment.requireContext(), designerFragment.parentFragmentManager,designerFragment.itemIdList)
            }

            14 -> {
                val p = p1 as TextObject
                designerFragment.designViewModel.handleTextObject(p, DesignerFragmentAction(designerFragment, 9))
            }

            15 -> {
                // The loaded data's configurations are copied to the AI poster view model before
                // the progress indicator is hidden.
                designerFragment.aiPosterViewModel.configurations = (p1 as UCDFullData?)?.ucdConfigurations

                designerFragment.hideProgress()
            }

            16 -> {
                val width = p1 as Int
                // The flag is stored before the tutorial is shown, so the tutorial appears at most
                // once while the preference persists. The Int argument is passed as the tutorial
                // width.
                if (!PersistData.instance().prefs.getBoolean("haveShownTapNote", false)) {
                    PersistData.instance().putBoolean("haveShownTapNote", true)
                    designerFragment.showTutorial(width, null)
                }
            }

            else -> {
                // The fallback branch expects a Boolean: true shows progress, and false hides it.
                val show = p1 as Boolean
                if (show) {
                    designerFragment.showProgress()
                } else {
                    designerFragment.hideProgress()
                }
            }
        }

    }
}
