/*
 * Runs one of the designer screen's actions, chosen by the actionType given at construction, each
 * time the object is invoked as a () -> Unit. Most branches forward to the fragment or to its
 * designViewModel and aiPosterViewModel. Branch 10 checks the design for unfilled text before
 * handing on to a DesignerFragmentCallback, either at once or from a confirmation dialog. The
 * final else branch shows a photo tutorial a single time, remembered through PersistData. Codes 6,
 * 7, 9 and 16 all lead to the same editor reset.
 */
package com.zalrolix.fpa.pages.fragment

import android.app.Activity
import android.view.View
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.fpa.common.DesignerClick
import com.zalrolix.fpa.common.FPATrackHelper
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.utils.UcdDialogFactory
import java.util.Locale

class DesignerFragmentAction(
    val fragment: DesignerFragment,
    private val actionType: Int
): () -> Unit {

    override fun invoke() {
        when (actionType) {
            0 -> { fragment.designViewModel.undo() }
            1 -> { fragment.designViewModel.redo() }
            2 -> { fragment.onAIPosterGenerated(true) }
            3 -> {
                val template = fragment.designViewModel.repository.currentTemplate()
                // Only a template whose first sub-template has a photoObjects list finishes photo
                // selection; with no template or no sub-template this action does nothing.
                if (template?.subTemplates?.firstOrNull()?.photoObjects != null) {
                    fragment.photoSelectionFinishing = false
                    fragment.finishPhotoSelection()
                    // With no photos selected the progress indicator is hidden here; otherwise it
                    // is left as it is.
                    if (fragment.selectedPhotos.isEmpty()) fragment.hideProgress()
                }
            }
            4 -> { fragment.showSelectPhoto(true) }

            5 -> {
                val composeView = fragment.zoomComposeView
                composeView.visibility = View.GONE
            }

            6, 7, 9 -> {
                fragment.resetEditorState()
            }
            8 -> {
                val mainDesignView = fragment.mainDesignView
                // The reset is skipped while the design view is animating, but it runs when there
                // is no design view at all.
                if (mainDesignView == null || !mainDesignView.isAnimating) {
                    fragment.resetEditorState()
                }
            }
            10 -> {
                val callback = DesignerFragmentCallback(fragment, 13)
                val data = UCDFullData(fragment.template, fragment.configurations)
                val emptyString = com.zalrolix.ucd.utils.hasNoEditText(data)
                // A non-empty result from hasNoEditText leads to the warning dialog unless the
                // configuration prints hint text; in every other case the callback runs at once
                // with true.
                if (emptyString.isNotEmpty() && fragment.configurations?.printHintText() != true) {
                    var count = 0
                    for (c in emptyString) {
                        if (c == '\u25CF') count++
                    }
                    var placeholderText = emptyString
                    val message: String
                    if (count > 1) {
                        message = fragment.resources.getString(R.string.ucd_edit_texts_not_complete)
                    } else {
                        message = fragment.resources.getString(R.string.ucd_edit_text_not_complete)
                    }

                    // The chosen message goes above the hasNoEditText result, separated by a
                    // newline.
                    val placeholder = "${message}\n${placeholderText}"
                    val replaceItem: String?
                    if (com.zalrolix.ucd.utils.isUniversalProduct(fragment.configurations)) {
                        replaceItem = fragment.resources.getString(R.string.TXT_DESIGN).lowercase(Locale.ROOT)
                    } else {
                        val currentProduct = UCDProduct.getProduct(fragment.configurations?.productTypeId)
                        replaceItem = currentProduct.singularName.lowercase(Locale.ROOT)
                    }
                    // The fragment's context must be an Activity here, because the cast throws
                    // otherwise.
                    val activity = fragment.context as Activity
                    val title = fragment.resources.getString(R.string.ucd_alert)
                    val leftButtonText = fragment.resources.getString(R.string.ucd_back_to_edit)
                    val rightButtonText = fragment.resources.getString(R.string.ucd_proceed_anyway)
                    val checkboxText = fragment.resources.getString(R.string.checkbox_check_content)
                    // Confirming the dialog runs the same callback through CallbackDispatcher2
                    // instead of calling it directly; the left button is given no handler here.
                    val rightButtonAction = CallbackDispatcher2(0, fragment, callback)

                    UcdDialogFactory.showNormalDialog(
                        activity = activity,
                        title = title,
                        message = placeholder,
                        txtNoThanks = leftButtonText,
                        txtYes = rightButtonText,
                        txtCheckBox = checkboxText,
                        onYes = { rightButtonAction() }
                    )
                } else {
                    callback(true)
                }
            }
            11 -> {
                val click = DesignerClick.ADD_TEXT
                FPATrackHelper.trackDesignerClick(click)
                // showBorders is skipped when there is no design view or it has no ucdView.
                fragment.mainDesignView?.ucdView?.showBorders()
            }
            12 -> { fragment.openSelectPhotoHolder() }
            13 -> {
                val track = DesignerClick.REPLACE_PHOTO
                FPATrackHelper.trackDesignerClick(track)
                fragment.showSelectPhoto(true)
            }
            14 -> {
                val cur = fragment.aiPosterViewModel.getNextPhotoItem(fragment.configurations)
                // A null item from the view model leaves the design unchanged; the same holds for
                // the previous-item branch below.
                if (cur != null) {
                    fragment.applyAIPhoto(cur)
                }
            }
            15 -> {
                val cur = fragment.aiPosterViewModel.getPreviousPhotoItem(fragment.configurations)
                if (cur != null) {
                    fragment.applyAIPhoto(cur)
                }
            }
            16 -> { fragment.resetEditorState() }

            else -> {
                // Show the edit-photo tap note only once
                if (!PersistData.instance().prefs.getBoolean("haveShownEditPhotoTapNote", false)) {
                    // The flag is stored before the photo check, so the note is not tried again
                    // even when the first template has no photo object with an id.
                    PersistData.instance().putBoolean("haveShownEditPhotoTapNote", true)
                    val photoObject = fragment.designViewModel.repository.currentTemplate()?.subTemplates?.firstOrNull()?.photoObjects?.firstOrNull()
                    val photoFirstId = photoObject?.id
                    if (photoFirstId != null) {
                        // Deferred to the view's message queue, after the design has laid out.
                        fragment.mainDesignView?.post {
                            fragment.showTutorial(2, null)
                        }
                    }
                }
            }
        }
    }
}
