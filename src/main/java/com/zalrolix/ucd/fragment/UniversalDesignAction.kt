/*
 * A two-argument function object that sends design-view events to the fragment's view model,
 * chosen by the constructor mode. Each mode casts p1 and p2 to its own types, so a mismatched
 * argument throws. Die-cut and overlay-side changes launch private suspend helpers in
 * viewModelScope that rewrite the repository configuration through copy. Every mode not listed, 8
 * and up included, updates template effects.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.OverlaySideInfo
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.utils.getSelectedOverlayDetail
import kotlinx.coroutines.launch

class UniversalDesignAction(private val fragment: UCDUniversalDesignFragment, private val mode: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when(mode) {
            0 -> {
                val id = p1 as Int
                val icon = p2 as String

                Log.d(fragment.logTag, " clicked dieCutId = $id dieCutIcon = $icon")
                // The launch returns before the configuration changes.
                fragment.viewModel.let { viewModel -> viewModel.viewModelScope.launch { onChangeDieCut(viewModel, id) } }
            }
            1 -> {
                val sideItem = p1 as OverlaySideInfo?
                val selectedSubTemp = p2 as UCDSubTemplate?

                val templateSize = fragment.ucdTemplate?.subTemplates?.size ?: 0
                // With several subtemplates a side pick only switches the current one, using id 0
                // when none is given. With one or none, including a null template or list, it
                // takes the overlay route.
                if (templateSize > 1) {
                    val id = selectedSubTemp?.id ?: 0
                    fragment.viewModel.updateCurrentSubTemplate(id)
                } else {
                    val overlays = fragment.viewModel.repository.getUcdConfigurations()
                    val overlayItem = getSelectedOverlayDetail(overlays, selectedSubTemp)
                    val currentOverlay = sideItem?.overlaysDetail
                    // leave edit mode when the chosen side shows another overlay
                    if (currentOverlay != null && overlayItem != currentOverlay) {
                        fragment.ucdDesignView?.stopEditing()
                    }
                    // The selected asset is cleared before the overlay update is launched.
                    fragment.viewModel.setSelectedAsset(null)

                    fragment.viewModel.let { viewModel -> viewModel.viewModelScope.launch { updateOverlaySide(viewModel, sideItem, selectedSubTemp) } }
                    Log.d(fragment.logTag, "sideItem = $sideItem")
                }
            }
            2 -> {
                val subTemplate = p1 as UCDSubTemplate
                val uiState = p2 as UCDNonDataUIState?
                fragment.viewModel.updateSubTemplate(subTemplate)
            }
            3 -> {
                val asset = p1 as AssetsObject?
                val mode = p2 as ObjectEditMode
                fragment.viewModel.updateAssetObject(asset, mode, true)
            }
            4 -> {
                val photoObject = p1 as PhotoObject?
                val template = p2 as UCDSubTemplate?
                Log.d(fragment.logTag, "on page double clicked, photo id = ${photoObject?.id.toString()} photo = $photoObject")
                fragment.showShrinkEnlargeDialog(fragment.viewModel, template)
            }
            5 -> {
                val photoObject = p1 as PhotoObject?
                val textObject = p2 as TextObject?

                if (fragment.ucdDesignView?.isTextSelected() != true) {
                    fragment.resetEditState()
                }

                // Cleared whether or not the reset ran.
                fragment.viewModel.setSelectedRaster(null)
            }
            6 -> {
                val photoObject = p1 as PhotoObject?
                val override = p2 as Boolean
                fragment.viewModel.updatePhotoObj(photoObject, override)
            }
            7 -> {
                val photoObject = p1 as PhotoObject?
                val activated = p2 as Boolean
                // Deactivation does nothing, so the earlier selection stays.
                if(activated) fragment.viewModel.setSelectedPhoto(photoObject)
            }
            else -> {
                val effect = p1 as UUCDEffects?
                val effectIndex = p2 as Int?

                fragment.viewModel.updateUcdTemplateEffects(effect, effectIndex)
            }
        }
    }

}

/** The design takes the die cut the customer picked: the configuration's current die cut. */
private suspend fun onChangeDieCut(viewModel: UCDDesignViewModel, dieCutId: Int) {
    // The die cut changes only when one exists; the other fields are kept by copy.
    viewModel.repository.updateConfigurations(null) { it.copy(dieCut = it.dieCut?.copy(currentDieCutId = dieCutId)) }
}

/** The side picked shows its overlay: the configuration's selected overlay is that side's. */
private suspend fun updateOverlaySide(viewModel: UCDDesignViewModel, sideItem: OverlaySideInfo?, subTemplate: UCDSubTemplate?) {
    // A null side or a side without an overlay leaves the configuration unchanged.
    val overlay = sideItem?.overlaysDetail ?: return
    viewModel.repository.updateConfigurations(null) {
        // The overlay's value is used, and its name only when value is null; a null subPart1 stays
        // null.
        it.copy(subPart1 = it.subPart1?.copy(selectUucdOverlayId = overlay.value ?: overlay.name))
    }
}
