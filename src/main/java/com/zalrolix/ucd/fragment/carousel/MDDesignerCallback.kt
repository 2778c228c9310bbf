/*
 * Dispatches designer events for MDDesignerFragment: each instance is bound to one caseId, and
 * invoke casts p1 to the type that case expects (Int, Boolean, String, TextObject, PhotoObject,
 * View, AIPhotoItem or a list of GiftBagItem), so a mismatched argument throws ClassCastException.
 * Steps are chained by building new instances with other ids: case 6 proceeds through case 1, case
 * 1 hands gift-bag fetch results to cases 20 and 21, and the photo editor reports its state
 * changes to case 19. Most cases read and change fragment state such as designView, viewModel, the
 * edit views and bottom bar visibility, and two cases use persisted flags so a tap note is shown
 * once. Every path returns Unit except case 19, which returns null when there is no design view.
 */
package com.zalrolix.ucd.fragment.carousel

import android.app.Activity
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.ucd.fragment.UCDBaseDesignFragment
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.mduucd.ShowTapNoteAwaitVisibleJob
import com.zalrolix.ucd.fragment.mduucd.ShowTapNoteGlobalLayoutListener
import com.zalrolix.ucd.fragment.mduucd.ShowTapNoteRemoveListenerJob
import com.zalrolix.ucd.fragment.mduucd.WaitForItemMapAndMergeAction
import com.zalrolix.ucd.manager.UCDDesignViewBitmapCache
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.hasNoEditText
import com.zalrolix.ucd.utils.isMDCollageProduct
import com.zalrolix.ucd.view.UCDPhotoView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class MDDesignerCallback(val fragment: MDDesignerFragment, val caseId: Int) : Function1<Any?, Any?> {

    /**
     * The returned value is Unit on every path except case 19, which yields null when
     * fragment.designView is null.
     */
    override fun invoke(p1: Any?): Any? {

        when (caseId) {
            0 -> {
                val pageNum = p1 as Int

                // Show the tap note once, waiting for the design view to be laid out if needed
                if (fragment.configurations?.isAIPoster != true &&
                    !PersistData.instance().prefs.getBoolean("haveShownTapNote", false) &&
                    fragment.designView != null
                ) {
                    // The flag is written before the note is scheduled, so later calls skip this
                    // branch whether or not the note ends up on screen.
                    PersistData.instance().putBoolean("haveShownTapNote", true)
                    val designView = fragment.designView
                    if (designView == null) {
                        LoggerUtil.logException(fragment.TAG, IllegalStateException("Design view is null, cannot show tap note"))
                    } else {
                        val canvasRect = Rect().apply {
                            designView.getDrawingRect(this)
                        }
                        // A zero-width or zero-height drawing rect means the view has not been
                        // laid out yet, so showing waits for a global layout pass; a job given the
                        // same listener is launched in lifecycleScope alongside it.
                        if (canvasRect.height() <= 0 || canvasRect.width() <= 0) {
                            val customLayoutListener = ShowTapNoteGlobalLayoutListener(designView, fragment, pageNum)
                            fragment.lifecycleScope.launch {
                                ShowTapNoteRemoveListenerJob(designView, customLayoutListener, fragment)()
                            }
                            designView.viewTreeObserver.addOnGlobalLayoutListener(customLayoutListener)
                        } else {
                            fragment.lifecycleScope.launch {
                                ShowTapNoteAwaitVisibleJob(fragment, pageNum)()
                            }
                        }
                    }
                }

            }
            1 -> {
                p1 as Boolean

                val itemMap = fragment.itemMap
                if (fragment.isDesignValid(fragment.template, fragment.configurations)) {
                    UCDDesignViewBitmapCache.cache.clear()
                    // The cast requires the fragment to be hosted in MDUUCDActivity; in
                    // designer-only mode the result is reported without any gift-bag handling.
                    val isPartialSave = (fragment.context as MDUUCDActivity).isDesignerOnly

                    // A local function, so the return inside the run block below leaves only
                    // onSaveComplete; invoke still returns Unit afterwards.
                    fun onSaveComplete() {
                        if (isPartialSave) {
                            fragment.onDesignerResult?.invoke(null)
                        } else {
                            if (MDUcdUtil.isProductType168(fragment.configurations)) {
                                // Progress is non-cancelable; each branch below either hides it or
                                // leaves it to the called action or the follow-up callback.
                                fragment.showProgress(
                                    message = fragment.getString(R.string.TXT_LOADING),
                                    cancelable = false
                                )
                                if (itemMap.isNotEmpty()) {
                                    // With no selected product for initOptionValues, the progress
                                    // dialog is hidden and the save stops here.
                                    val design = fragment.uucdViewModel()?.getSelectProduct(fragment.initOptionValues) ?: run {
                                        fragment.hideProgress()
                                        return
                                    }
                                    val callback = MDDesignerClickHandler(fragment, 16)
                                    fragment.lifecycleScope.launch {
                                        WaitForItemMapAndMergeAction(fragment, itemMap, design, callback)(this)
                                    }
                                } else {
                                    // With an empty itemMap, gift-bag items are fetched from the
                                    // sub-template JSONs, and the result goes to case 20, which
                                    // reports it directly.
                                    fragment.fetchGiftBagItems(fragment.subTemplateJsons) { MDDesignerCallback(fragment, 20)(it) }
                                }
                            } else if (MDUcdUtil.isProductType169(fragment.configurations)) {
                                fragment.showProgress(
                                    message = fragment.getString(R.string.TXT_LOADING),
                                    cancelable = false
                                )
                                // Each cached item id maps to quantity 1; duplicate ids collapse
                                // into one key, so three cached items sharing an id give one
                                // entry.
                                val optionMap = mutableMapOf<Any?, Int>()
                                MDUcdUtil.cachedItems?.forEach {
                                    optionMap[it.itemId] = 1
                                }
                                // The fetched list goes to case 21, which passes it to
                                // onDesignerResult unchanged.
                                fragment.fetchGiftBagItems(optionMap) { MDDesignerCallback(fragment, 21)(it) }
                            } else {
                                fragment.onDesignerResult?.invoke(null)
                            }
                        }
                    }

                    onSaveComplete()
                }
            }
            2 -> {
                // True hides the bottom button view and false shows it; case 3 behaves
                // identically.
                if (p1 as Boolean) {
                    fragment.bottomButtonView.visibility = View.GONE
                } else {
                    fragment.bottomButtonView.visibility = View.VISIBLE
                }
            }
            3 -> {
                if (p1 as Boolean) {
                    fragment.bottomButtonView.visibility = View.GONE
                } else {
                    fragment.bottomButtonView.visibility = View.VISIBLE
                }
            }
            4 -> {
                (p1 as String?)?.let {
                    fragment.handleText(it)
                }
            }
            5 -> {
                val success = p1 as List<GiftBagItem>
                // The flag starts true and is handed by reference to the matcher, so whatever it
                // sets while itemMap is traversed decides the outcome below.
                val allFinished = Ref.BooleanRef()
                allFinished.element = true
                val itemMatcher = GiftBagItemMatcher(success, 1, allFinished, fragment)
                fragment.itemMap.forEach(DispatchingBiConsumer(0, itemMatcher))
                // If every match succeeded, the list is reported as the result; otherwise only the
                // progress is hidden and no result is sent.
                if (allFinished.element) {
                    fragment.onDesignerResult?.invoke(success)
                } else {
                    fragment.hideProgress()
                }
            }
            6 -> {
                p1 as Boolean

                // Proceeding always goes through case 1, which performs the validity check and the
                // save flow.
                val checkAndProceed = MDDesignerCallback(fragment, 1)
                val noEditText = hasNoEditText(UCDFullData(fragment.template, fragment.configurations))
                // No incomplete texts, or a configuration that prints hint text, skips the warning
                // dialog entirely.
                if (noEditText.isEmpty() || fragment.configurations?.printHintText() == true) {
                    checkAndProceed(true)
                } else {
                    val resources = fragment.resources
                    // Counts that marker character in the incomplete-text list: two or more select
                    // the plural message, so two entries give ucd_edit_texts_not_complete followed
                    // by a newline and the list.
                    val dotCount = noEditText.count { it == '\u25cf' }
                    val message = (if (dotCount > 1) resources.getString(R.string.ucd_edit_texts_not_complete) else resources.getString(
                        R.string.ucd_edit_text_not_complete)) + "\n" + noEditText
                    UcdDialogFactory.showNormalDialog(
                        fragment.context as Activity,
                        resources.getString(R.string.ucd_alert), message,
                        txtNoThanks = resources.getString(R.string.ucd_back_to_edit),
                        txtYes = resources.getString(R.string.ucd_proceed_anyway),
                        txtCheckBox = resources.getString(R.string.checkbox_check_content),
                        onYes = DesignerObjectCallback(0, fragment, checkAndProceed)
                    )
                }
            }
            7 -> {
                val photoItem = p1 as AIPhotoItem
                fragment.setAIPhotoPanelVisible(false)
                fragment.onAIPhotoSelected(photoItem)
            }
            8 -> {
                val textObject = p1 as TextObject?
                fragment.designView?.selectText(textObject)
                fragment.designView?.run {
                    // Any pending keyboard post is removed first, so quick reselection never
                    // queues two, and selecting null or blank text cancels a pending one.
                    removeCallbacks(fragment.showKeyboardRunnable)
                    if (textObject?.txt?.isNotBlank() == true) {
                        // The keyboard opens 150 ms after selection, and only for text that is not
                        // blank.
                        postDelayed(fragment.showKeyboardRunnable, 150)
                    }
                }
            }
            9 -> {
                val textObject = p1 as TextObject?

                fragment.designView?.let {
                    // A reset is ignored while the design view animates; with no design view the
                    // reset still goes ahead.
                    if (it.isAnimating) {
                        return Unit
                    }
                }
                fragment.viewModel.resetTextObject(textObject, MDDesignerClickHandler(fragment, 14))
            }
            10 -> {
                val textObject = p1 as TextObject?
                fragment.viewModel.deleteTextObject(textObject, MDDesignerClickHandler(fragment, 10))
            }
            11 -> {
                val view = p1 as View
                // The edit-photo note is shown once, only for UCDPhotoView taps; the flag is set
                // before the deferred action is posted.
                if (!PersistData.instance().prefs.getBoolean("haveShownEditPhotoTapNote", false)) {
                    if (view is UCDPhotoView) {
                        PersistData.instance().putBoolean("haveShownEditPhotoTapNote", true)
                        fragment.designView?.post(DesignerDeferredAction(0, fragment))
                    }
                }
            }
            12 -> {
                val photoObject = p1 as PhotoObject?
                fragment.viewModel.setSelectedPhoto(photoObject)
                // The photo is marked selected first, so doAddPhoto can read it from the view
                // model.
                fragment.doAddPhoto()
            }
            13 -> {
                val photoObject = p1 as PhotoObject?

                if (!isMDCollageProduct(fragment.configurations)) {
                    fragment.viewModel.setSelectedPhoto(photoObject)
                }
                val designView = fragment.designView
                // This block runs only when the tapped photo is not the one already bordered for
                // the current edit-text visibility; any open text editing is closed first.
                if (designView != null &&
                    !designView.isPhotoBorderFor(photoObject, fragment.ucdEditTextView.visibility)
                ) {
                    fragment.ucdEditTextView.hideEditView()
                    fragment.designView?.stopEditing()
                    // On a collage whose first sub template has more than one photo, the tap only
                    // moves focus to that photo and returns without opening the photo editor.
                    if (isMDCollageProduct(fragment.configurations) &&
                        (fragment.template?.subTemplates?.firstOrNull()?.photoObjects?.size ?: 0) > 1) {
                        fragment.viewModel.setSelectedPhoto(photoObject)
                        fragment.designView?.updateNonDataState(
                            UCDNonDataUIState(
                                currentFocusedPhotoObject = photoObject,
                            )
                        )
                        photoObject?.let { fragment.designView?.ucdView?.setSelectedPhoto(it) }
                        return Unit
                    }
                }

                // The current sub template is recorded for undo before selection changes; when no
                // id matches, null is recorded.
                val subTemplateJson = fragment.viewModel.fullData.value?.ucdTemplate?.subTemplates?.find {
                    it.id == fragment.viewModel.uiState.value.currentSubTemplate
                }
                UCDUndoRedoManager.recordSubTemplate(subTemplateJson)
                fragment.designView?.run {
                    photoObject?.let {
                        ucdView?.setSelectedPhoto(it)
                        ucdView?.selectPhoto(it)
                    }
                }

                val screenHeight = DeviceUtil.getScreenHeight(fragment.context, true)
                // The editor's scroll height is either a fixed share of the screen (2000 px gives
                // 700) or the height left by the design scale (scale 0.6 on 2000 px gives 800).
                val action = if (MDUcdUtil.isProductType182To184(fragment.viewModel.fullData.value?.ucdConfigurations)) {
                    (screenHeight * 0.35000002f).toInt()
                } else {
                    ((1.0f - UCDBaseDesignFragment.getDesignScale(fragment.viewModel.fullData.value)) * screenHeight).toInt()
                }
                // Clearing the selection drops any text or photo selection, so the photo is
                // selected again right after.
                fragment.viewModel.clearSelection()
                fragment.viewModel.setSelectedPhoto(photoObject)
                fragment.ucdEditPhotoView.showEditPhoto(
                    scrollHeight = action,
                    photoObject = photoObject,
                    fullData = fragment.viewModel.fullData.value,
                    hideFixedGroup = false,
                    onDone = { PhotoObjectActionHandler(0, fragment, photoObject)(null) },
                    onPhotoEdit = { photo, passed, orientation -> DesignerActionHandler(1, fragment)(photo, passed, orientation) },
                    onDeletePhoto = { PhotoObjectActionHandler(1, fragment, photoObject)(it) },
                    onPhotoReplace = MDDesignerPhotoAction(fragment, photoObject, 0),
                    onCancel = MDDesignerClickHandler(fragment, 13),
                    onChangeState = { MDDesignerCallback(fragment, 19)(it) },
                )
                // The compose view, bottom bar and zoom button stay hidden while the photo editor
                // is open.
                fragment.composeView.visibility = View.GONE
                fragment.setBottomBarVisible(false)
                fragment.zoomButton.visibility = View.GONE
            }
            14 -> {
                fragment.editTextObject(p1 as TextObject?)
            }
            15 -> {
                val textObject = p1 as TextObject?
                fragment.setTextEditing(false)
                fragment.viewModel.deleteTextObject(textObject)
            }
            16 -> {
                val textObject = p1 as TextObject?
                fragment.ucdEditTextView.updateTextObject(textObject)
                fragment.viewModel.updateTextObject(textObject)
            }
            17 -> {
                val textObject = p1 as TextObject?

                fragment.ucdEditTextView.updateTextObject(textObject)
                // The second argument false differs from case 16, which uses the default.
                fragment.viewModel.updateTextObject(textObject, false)
                if (fragment.ucdEditTextView.visibility == View.VISIBLE) {
                    // The deferred action is posted only while the edit view is visible and the
                    // changed text, not blank, is the one currently selected, matched by id.
                    if (fragment.designView?.isTextSelected() == true && !textObject?.txt.isNullOrBlank() &&
                        fragment.designView?.selectTextObject?.id == textObject?.id) {
                        fragment.designView?.post(DesignerDeferredAction(5, fragment))
                    }
                }
            }
            18 -> {
                val textObject = p1 as TextObject?
                val page = fragment.template?.subTemplates?.getOrNull(0)?.id
                page?.let {
                    fragment.viewModel.addTextObject(it.toInt(), textObject, DesignerObjectCallback(8, fragment, textObject))
                }
            }
            19 -> {
                val willShow = p1 as Boolean
                return fragment.designView?.let {
                    // Photo swapping by gesture is disabled while the editor reports it will show,
                    // and re-enabled when it will hide.
                    it.ucdView?.getCurrentBaseUCDView()?.swapPhotoGestureEnabled = !willShow
                    Unit
                }
            }
            20 -> {
                val success = p1 as List<GiftBagItem>
                fragment.onDesignerResult?.invoke(success)
            }
            21 -> {
                val success = p1 as List<GiftBagItem>
                fragment.onDesignerResult?.invoke(success)
            }
            else -> {
                // Any other caseId treats p1 as a Boolean: true shows the progress dialog and
                // false hides it.
                if (p1 as Boolean) fragment.showProgress() else fragment.hideProgress()
            }
        }

        return Unit
    }

}
