/*
 * Adapts UCDDesignFragment to a two-argument callback whose meaning is fixed by kind. Each kind
 * casts p1 and p2 to its own types and forwards them to the fragment's view model or its view
 * methods. Kinds 0 to 6 are handled explicitly, and every other kind falls through to the
 * photo-selection branch. invoke always returns Unit, and a wrong argument type for the chosen
 * kind throws ClassCastException.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDEffects

class UCDDesignCallback(
    val fragment: UCDDesignFragment,
    val kind: Int,
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                // Kind 0 takes a non-null Int id and icon string; a null p1 fails the cast.
                val dieCutId = p1 as Int
                val dieCutIcon = p2 as String
                Log.d(fragment.logTag, " clicked dieCutId = $dieCutId dieCutIcon = $dieCutIcon")
                fragment.viewModel.onChangeDieCut(dieCutId)
            }
            1 -> {
                val effects = p1 as UUCDEffects?
                val baseCornerR = p2 as Int?
                fragment.viewModel.updateUcdTemplateEffects(effects, baseCornerR)
            }
            2 -> {
                val ucdSubTemplate = p1 as UCDSubTemplate
                val state = p2 as UCDNonDataUIState?
                fragment.viewModel.updateSubTemplate(ucdSubTemplate)
            }
            3 -> {
                val asset = p1 as AssetsObject?
                val editMode = p2 as ObjectEditMode
                fragment.viewModel.updateAssetObject(asset, editMode)
                // A QR-code asset that has just been deleted changes the design's footprint. The
                // steps rescale, reposition and relayout the design for the current
                // configurations, drop any editing state, and refresh the title for the current
                // sub-template.
                if (asset != null && asset.isQrCode && editMode == ObjectEditMode.Delete) {
                    fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                    fragment.updateDesignScale()
                    fragment.adjustDesignPosition()
                    fragment.updateEditDesignLayout(fragment.viewModel.fullDataFlow.value?.ucdConfigurations, true)
                    fragment.designView?.stopEditing()
                    fragment.designView?.reset()
                    fragment.updateTitle(fragment.viewModel.currentSubTemplate()?.id,
                        null)
                }
            }
            4 -> {
                val photo = p1 as PhotoObject?
                val subTemplate = p2 as UCDSubTemplate?
                Log.d(fragment.logTag, "on page double clicked, photo id = ${photo?.id} photo = $photo")
                // The photo argument is used only for logging; the dialog gets the view model and
                // the sub-template.
                fragment.showShrinkEnlargeDialog(fragment.viewModel, subTemplate)
            }
            5 -> {
                val photo = p1 as PhotoObject?
                val text = p2 as TextObject?
                if (fragment.binding.editQrCode.visibility == View.VISIBLE) {
                    if (fragment.binding.editQrCode.visibility == View.VISIBLE) {
                        fragment.binding.editQrCode.binding.btnClose.performClick()
                    }

                } else {
                    if (fragment.designView?.isTextSelected() != true) {
                        fragment.refreshDesignView(shouldAnimation = true)
                    }
                    fragment.viewModel.setSelectedRaster(null)
                }
            }
            6 -> {
                val photo = p1 as PhotoObject?
                val newEditState = p2 as Boolean
                // newEditState must be a non-null Boolean, or the cast throws.
                fragment.viewModel.updatePhotoObject(photo, newEditState)
            }
            else -> {
                val photo = p1 as PhotoObject?
                val isSelected = p2 as Boolean
                // A deselection (false) is ignored here, so the view model's selected photo stays
                // as it was.
                if (isSelected) {
                    fragment.viewModel.setSelectedPhoto(photo)
                }
            }
        }
        return Unit
    }
}
