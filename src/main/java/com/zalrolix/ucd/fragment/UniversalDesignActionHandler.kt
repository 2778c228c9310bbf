/*
 * Dispatches one of many design-screen actions, chosen by an integer id, on a universal design
 * fragment. Each id reads or changes the fragment's view state, its view model (undo/redo,
 * selection, non-data UI state) or the tracking events. Several ids share one behaviour: 13, 14
 * and 26 undo; 15, 18 and 27 redo; 4 and 6 proceed to the next step; 3, 7 and 8 refresh the design
 * view. Add-to-cart and color picking hand their results to fragment callbacks built with their
 * own ids.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.zalrolix.ucd.exp.showFilePicker
import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerAddToCartClickEvent
import com.zalrolix.tracklib.UCDDesignerMagicMessageClickedEvent
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import com.zalrolix.ucd.view.ColorItem
import com.zalrolix.ucd.view.ColorSelectWindow
import kotlinx.coroutines.flow.update

class UniversalDesignActionHandler(
    val fragment: UCDUniversalDesignFragment,
    val actionId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (this.actionId) {
            // Runs only when the configuration asks for a head photo cutout. The view state is
            // reset, the cutout is regenerated in the fragment's lifecycle scope, which is
            // cancelled when that lifecycle ends, and the title is reset for the current sub
            // template.
            0 -> {
                val fullData = fragment.viewModel.fullDataFlow.value
                val ucdConfigurations = fullData?.ucdConfigurations
                if (isHeadPhotoCutout(ucdConfigurations)) {
                    fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                    fragment.updateDesignScale()
                    fragment.resetEditState()
                    fragment.lifecycleScope.launch { fragment.viewModel.regenerateCutoutPhoto() }
                    fragment.updateTitle(fragment.viewModel.getCurrentSubTemplate()?.id, null)
                }
            }

            1 -> {
                Log.d(
                    fragment.logTag,
                    "initUUCDUploadObserver onCancelClick"
                )
            }

            2 -> {
                // The design layout switches to wrap-content height before the refresh, so the
                // refreshed view sizes itself.
                fragment.binding.designLayout.layoutParams.let {
                    (it as? ConstraintLayout.LayoutParams)?.height =
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
                fragment.refreshDesignView()
            }

            3 -> {
                fragment.refreshDesignView()
            }

            4 -> {
                fragment.proceedToNextStep()
            }

            5 -> {
                // First photo across all sub templates flagged as low resolution
                val lowResPhoto = fragment.viewModel.fullDataFlow.value?.let { fullData ->
                    fullData.ucdTemplate?.let { ucdTemplate ->
                        ucdTemplate.subTemplates?.let { list ->
                            list.flatMap { subTemplate ->
                                subTemplate.photoObjects.orEmpty()
                            }.firstOrNull { photoObject ->
                                photoObject.lowResolution > 0
                            }
                        }
                    }
                }
                // Nothing happens when no photo is flagged. Otherwise the flagged photo becomes
                // the selection and mode 1 is set, then either the picker dialog or the selection
                // view opens, depending on the library configuration.
                if (lowResPhoto != null) {
                    fragment.viewModel.setSelectedPhoto(lowResPhoto)
                    fragment.mode = 1
                    if (FPLibConfig.isPhotoPickerEnabled()) {
                        fragment.showPhotoSelectDialog()
                    } else {
                        fragment.showSelectPhoto()
                    }
                }
            }

            6 -> {
                fragment.proceedToNextStep()
            }

            7 -> {
                fragment.refreshDesignView()
            }

            8 -> {
                fragment.refreshDesignView()
            }

            9 -> {
                fragment.hideProgress()
            }

            10 -> {
                val embroideryColors = fragment.viewModel.getEmbroideryColors()
                val threadColors = UCDTemplateRepository.getConfigurations()?.threadColors
                // The file picker opens in mode 2 only when there are neither embroidery colors in
                // the view model nor thread colors in the repository configuration.
                if (embroideryColors.isNullOrEmpty() && threadColors.isNullOrEmpty()) {
                    fragment.viewModel.setNonDataFlagValue(false)
                    fragment.mode = 2
                    fragment.showFilePicker(true)
                }
            }

            11 -> {
                // Design touch returns only when neither edit panel is visible.
                if (fragment.binding.editPhoto.visibility != View.VISIBLE) {
                    if (fragment.binding.editText.visibility != View.VISIBLE) {
                        fragment.setDesignTouchEnabled(true)
                    }
                }
                // The bottom toolbar is shown only when neither the color panel nor the text
                // editor is visible.
                fragment.binding.bottomToolbar.visibility = if (fragment.binding.colorPanel.visibility != View.VISIBLE && fragment.binding.editText.visibility != View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            12 -> {
                // A null design view counts as no text selected, so the non-data state is reset
                // and the text editor is hidden.
                if (fragment.designView?.isTextSelected() != true) {
                    fragment.viewModel._nonDataState.update { UCDNonDataUIState() }
                    fragment.binding.editText.visibility = View.GONE
                }
            }

            13 -> {
                fragment.viewModel.undo()
            }

            14 -> {
                fragment.viewModel.undo()
            }

            15 -> {
                fragment.viewModel.redo()
            }

            16 -> {
                fragment.onAddLogoClick()
            }

            17 -> {
                fragment.showAddTextboxDialog()
            }

            18 -> {
                fragment.viewModel.redo()
            }

            19 -> {
                val fullData = fragment.viewModel.fullDataFlow.value
                val itemId = fullData?.ucdConfigurations?.itemId ?: ""
                TrackEventManager.dispatch(
                    UCDDesignerAddToCartClickEvent()
                )
                // Callback id 6 carries out the add to cart, either directly or after the warning
                // dialog.
                val addToCartAction = UCDDesignFragmentCallback(
                    fragment,
                    6
                )
                // When text falls into the safe-zone buffer, a warning dialog is shown. Its yes
                // button is labelled for editing text and only "proceed anyway" continues, through
                // an action built with id 2 around the add-to-cart callback. Without a warning,
                // the callback runs at once with true.
                if (fragment.designView?.hasVisibleTextWarning() == true) {
                    // This cast requires the fragment's context to be an Activity.
                    val activity = fragment.getContext() as Activity
                    val alertTitle = ViewUtils2.getFragmentString(
                        R.string.ucd_alert,
                        fragment,
                        "getString(...)"
                    )
                    val warningMessage = ViewUtils2.getFragmentString(
                        R.string.ucd_safe_zone_buffer_warning,
                        fragment,
                        "getString(...)"
                    )
                    val editText = ViewUtils2.getFragmentString(
                        R.string.ucd_edit_text,
                        fragment,
                        "getString(...)"
                    )
                    val proceedText = ViewUtils2.getFragmentString(
                        R.string.ucd_proceed_anyway,
                        fragment,
                        "getString(...)"
                    )
                    val dialogAction = UucdPdpArgumentsAction(
                        addToCartAction,
                        2
                    )
                    UcdDialogFactory.showNormalDialog(
                        activity,
                        alertTitle,
                        warningMessage,
                        txtYes = editText,
                        txtNoThanks = proceedText,
                        onNoThanks = { dialogAction() }
                    )
                } else {
                    addToCartAction.invoke(true)
                }
            }

            20 -> {
                fragment.showAddTextboxDialog()
            }

            21 -> {
                fragment.onAddLogoClick()
            }

            22 -> {
                val currentSubTemplate = fragment.viewModel.getCurrentSubTemplate()
                val backgroundColors = currentSubTemplate?.backgroundColors
                // Background colors come as a pipe-separated string. For example, with "#FFF|#000"
                // and a current color of "#000", the items are #FFF unchecked and #000 checked,
                // and the window's current item is ("#000", false, true). A current color of
                // "#F00" that is not in the list gives ("#F00", true, true).
                val splitColorsAsString = backgroundColors?.split("|")
                val currentColor = currentSubTemplate?.backgroundColor
                var currentColorInList = false
                val splitColorsAsList = splitColorsAsString?.map { color ->
                    val checked = currentColor == color
                    if (checked) {
                        currentColorInList = true
                    }
                    ColorItem(color, checked, false)
                }
                // No window opens when the sub template has no background color string.
                if (splitColorsAsList != null && splitColorsAsList.isNotEmpty()) {
                    val current = if (currentColor.isNullOrEmpty()) {
                        // With no current color, the checked item is used, or the first item when
                        // none is checked.
                        splitColorsAsList.firstOrNull { it.isChecked } ?: splitColorsAsList.first()
                    } else {
                        ColorItem(currentColor, !currentColorInList, true)
                    }
                    // Callback id 7 receives the color that is picked in the window.
                    val callback = UCDFragmentResultCallback(fragment, 7)
                    val fullData = fragment.viewModel.fullDataFlow.value
                    ColorSelectWindow(
                        splitColorsAsList,
                        current,
                        callback,
                        ucdData = fullData
                    ).show(fragment.getChildFragmentManager(), "ColorSelectWindow")
                }
            }

            23 -> {
                // If cropping, the borders are hidden and zoom is marked off. Otherwise the view's
                // transform is changed with these values and zoom is marked on. Nothing happens
                // without a design view.
                fragment.designView?.let {
                    if (it.isCropping) {
                        it.ucdView?.hideBorders()
                        fragment.binding.topEditMenu.setZoomState(false)
                    } else {
                        it.ucdView?.onTransformChanged(2.0f, 0.0f, 0.0f)
                        fragment.binding.topEditMenu.setZoomState(true)
                    }
                }
            }

            24 -> {
                // The title shows the add-text string before the magic message event is tracked.
                fragment.updateTitle(
                    fragment.currentSubTemplateId(),
                    fragment.getString(R.string.addText)
                )
                TrackEventManager.dispatch(
                    UCDDesignerMagicMessageClickedEvent()
                )
            }

            25 -> {
                // This is skipped while the design view animates. A null design view counts as not
                // animating.
                if (fragment.designView?.isAnimating != true) {
                    fragment.binding.editText.hideEditView()
                    fragment.refreshDesignView()
                    fragment.updateTitle(fragment.viewModel.getCurrentSubTemplate()?.id, null)
                }
            }

            26 -> {
                fragment.viewModel.undo()
            }

            27 -> {
                fragment.viewModel.redo()
            }

            28 -> {
                fragment.showProgress()
                fragment.designView?.ucdView?.showBorders()
            }

            else -> {
                // Like id 0 but without the cutout check or the regeneration, and it clears the
                // undo checkpoint instead. Every id not listed above lands here.
                fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                fragment.updateDesignScale()
                fragment.resetEditState()
                fragment.viewModel.clearUndoCheckpoint()
                fragment.updateTitle(fragment.viewModel.getCurrentSubTemplate()?.id, null)
            }
        }
    }
}
