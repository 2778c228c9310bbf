/*
 * Runs one designer-screen operation chosen by an integer id, so one class can be passed around as
 * a parameterless callback. Most ids forward straight to a single fragment or view-model call, and
 * several ids share a target. The add-to-cart id checks the design for missing work and shows the
 * matching dialog, or else starts the photo upload. Other ids re-enter that check or serve as its
 * dialog callback. Exit ids set the exiting flag, then pass a follow-up action that triggers the
 * activity's back press.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerAddToCartClickEvent
import com.zalrolix.tracklib.UCDDesignerMagicMessageClickedEvent
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.hasNotEmptyEditText
import com.zalrolix.ucd.utils.isCheckPhotoAdded

class UCDDesignFragmentAction(val fragment: UCDDesignFragment, val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // The flag is set before the discard runs; action 26, passed as its callback, then
                // calls the activity's back press.
                fragment.isExiting = true
                fragment.viewModel.calendarDiscardChanges(UCDDesignFragmentAction(fragment, 26))
            }
            1 -> {
                val fullData = fragment.viewModel.fullData.value
                val itemId = fullData?.ucdConfigurations?.itemId ?: ""
                TrackEventManager.dispatch(UCDDesignerAddToCartClickEvent())
                // Progress cannot be cancelled here; every path below hides it again, whether it
                // returns early, shows a dialog or uploads.
                fragment.showProgress(cancelable = false)
                if (fragment.viewModel.isStockingProduct()) {
                    // Every item must be downloaded and have an edited photo before going on
                    for (stockingItemId in fragment.itemIdList) {
                        if (!fragment.viewModel.isTemplateDownloaded(stockingItemId)) {
                            val title = fragment.getString(R.string.ucd_alert)
                            val message = fragment.getString(R.string.ucd_edit_not_complete_stocking)
                            // The scroll action gets the failing item id, with 0 for a missing
                            // download here and 1 for an unedited photo below.
                            fragment.showDialog(title, message, UCDScrollToItem(fragment, stockingItemId, 0))
                            fragment.hideProgress()
                            return
                        }
                        val data = fragment.viewModel.getTemplateByItemId(stockingItemId)
                        val ucdTemplate = data?.ucdTemplate
                        if (data != null && ucdTemplate != null && ucdTemplate.templateHasNoEditPhoto(data.ucdConfigurations)) {
                            val title = fragment.getString(R.string.ucd_alert)
                            val message = fragment.getString(R.string.ucd_edit_not_complete)
                            fragment.showDialog(
                                title,
                                String.format(message, UCDProduct.Stocking.singularName),
                                UCDScrollToItem(fragment, stockingItemId, 1)
                            )
                            fragment.hideProgress()
                            return
                        }
                    }
                    // Only when every item passes both checks does the upload start; the general
                    // photo check further down never runs for stocking products.
                    fragment.hideProgress()
                    fragment.launchPhotoUpload()
                    return
                }
                // When isCheckPhotoAdded is false, the unedited-photo check is skipped and the
                // upload starts directly.
                if (isCheckPhotoAdded(fragment.viewModel.fullData.value)) {
                    val data = fragment.viewModel.fullData.value
                    data?.ucdTemplate?.subTemplates
                    val ucdTemplate = data?.ucdTemplate
                    if (data != null && ucdTemplate != null && ucdTemplate.templateHasNoEditPhoto(data.ucdConfigurations)) {
                        val configurations = data.ucdConfigurations
                        // Uses the fragment's context when it is an Activity, otherwise
                        // BaseActivity's last possible activity.
                        val activity = (fragment.context as? Activity ?: BaseActivity.getLastPossibleActivity())!!
                        // Stakes vendors with no filled text and every photo unedited get a
                        // warning with only a back-to-edit button, so they cannot go on from here.
                        // Everyone else may pick proceed anyway, which runs action 18 and starts
                        // the upload.
                        if (configurations?.isStakesVendor == 1 && !hasNotEmptyEditText(data)
                            && data.ucdTemplate?.templateAllPhotoNoEdit() == true
                        ) {
                            val title = fragment.resources.getString(R.string.uucd_no_photo_added_title)
                            val message = fragment.resources.getString(R.string.ucd_missing_photo_message_necessary)
                            val backToEdit = fragment.resources.getString(R.string.uucd_back_to_edit)
                            UcdDialogFactory.showWarningDialog(
                                activity,
                                title,
                                message,
                                false,
                                showNoThanks = false,
                                txtYes = backToEdit
                            )
                        } else {
                            val title = fragment.resources.getString(R.string.ucd_missing_photo_title)
                            val message = fragment.resources.getString(R.string.ucd_missing_photo_message)
                            val backToEdit = fragment.resources.getString(R.string.uucd_back_to_edit)
                            val proceedAnyway = fragment.resources.getString(R.string.uucd_proceed_anyway)
                            UcdDialogFactory.showNormalDialog(
                                activity,
                                title,
                                message,
                                false,
                                showNoThanks = true,
                                txtNoThanks = backToEdit,
                                txtYes = proceedAnyway,
                                onYes = UCDDesignFragmentAction(fragment, 18)
                            )
                        }
                        // Progress is hidden while the dialog stays open; the upload then starts
                        // only from the dialog's yes callback.
                        fragment.hideProgress()
                        return
                    }
                }
                fragment.hideProgress()
                fragment.launchPhotoUpload()
            }
            2 -> {
                fragment.isExiting = true
                // Same pattern as the discard branch: the flag is set first, then action 25
                // triggers the back press once saving calls it.
                fragment.viewModel.calendarSaveChanges(UCDDesignFragmentAction(fragment, 25))
            }
            // Ids 3, 8, 17 and 21 all undo, and ids 4, 9, 11 and 22 all redo.
            3 -> fragment.viewModel.undo()
            4 -> fragment.viewModel.redo()
            5 -> {
                // Selection is cleared and the design view reset before the empty text editor
                // opens.
                fragment.viewModel.clearSelection()
                fragment.resetDesignView()
                fragment.showTextEditor(null, true)
            }
            6 -> fragment.setCalendarPcuVisibility(false)
            7 -> fragment.resetDesignView()
            8 -> fragment.viewModel.undo()
            9 -> fragment.viewModel.redo()
            10 -> fragment.onAddLogoClick()
            11 -> fragment.viewModel.redo()
            12 -> fragment.showAddTextboxDialog()
            13 -> fragment.showAddTextboxDialog()
            14 -> fragment.onAddLogoClick()
            15 -> {
                Log.d(fragment.logTag, "on_add_QR_click")
                // The flag is set and the selection cleared before progress is shown and the QR
                // code request goes out for the current sub-template.
                fragment.viewModel.setNonDataFlag(true)
                fragment.viewModel.clearSelection()
                fragment.showProgress()
                fragment.viewModel.generateQRCode("", "", 0, 0, subTemplate = fragment.viewModel.currentSubTemplate())
            }
            16 -> fragment.onAddPhotoClick()
            17 -> fragment.viewModel.undo()
            18 -> fragment.launchPhotoUpload()
            19 -> {
                fragment.showTextEditor(null, true)
                TrackEventManager.dispatch(UCDDesignerMagicMessageClickedEvent())
            }
            20 -> {
                // A null design view also passes, because the check compares with true.
                if (fragment.designView?.isInEditMode() != true) {
                    fragment.resetDesignView()
                    fragment.showTextEditor(null, true)
                }
            }
            21 -> fragment.viewModel.undo()
            22 -> fragment.viewModel.redo()
            23 -> fragment.viewModel.calendarUpgradeSize()
            24 -> {
                // Focuses text only when a focus request is still pending.
                if (fragment.autoFocusPending) {
                    fragment.autoFocusText()
                }
            }

            // Ids 25 and 26 are the save and discard callbacks; nothing happens if the activity
            // does not implement IBackPressable.
            25 -> (fragment.activity as? IBackPressable)?.onBackPressedV2()
            26 -> (fragment.activity as? IBackPressable)?.onBackPressedV2()
            27 -> {
                // The photo check of the add-to-cart branch, which shows and hides the progress.
                UCDDesignFragmentAction(fragment, 1).invoke()
            }
            // Id 28 and every unknown id reset the design view.
            28 -> fragment.resetDesignView()
            else -> fragment.resetDesignView()
        }
    }
}
