/*
 * Applies a selection to a Compose state and reports it to the design view. Mode 0 handles a case
 * size, mode 1 a back design, and any other mode a raster panel. Each mode casts both selected and
 * the state value to its own types, so a handler must be paired with state of the matching shape.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.CaseSize
import com.zalrolix.ucd.model.RasterObject

class UCDEditSelectionHandler(
    val designView: UCDEditDesignView,
    val state: MutableState<Any?>,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(selected: Any?) {
        when (mode) {
            0 -> {
                val caseSize = selected as CaseSize
                // The id is stored as a string, and a null id clears the state.
                state.value = caseSize.id?.toString()
                designView.onCaseSizeSelect?.invoke(caseSize)
            }
            1 -> {
                val selectedItem = selected as BackDesignItem
                state.value = (state.value as List<BackDesignItem>).map {
                    // Only items carrying the picked id end up checked, and the list is stored as
                    // a mutable copy.
                    it.copy(isChecked = it.id == selectedItem.id)
                }.toMutableList()
                designView.onBackDesignSelect?.invoke(selectedItem.id)
            }
            else -> {
                val panel = selected as SpinnerItemData<RasterObject>
                state.value = (state.value as List<SpinnerItemData<RasterObject>>).map {
                    it.copy(isChecked = (it.item as RasterObject).id == (panel.item as RasterObject).id)
                }

                // Reads back the list just written, so the callback gets the first checked panel;
                // it isn't called when no id matched.
                val rasterObject = (state.value as List<SpinnerItemData<RasterObject>>).firstOrNull { it.isChecked }?.item as RasterObject?
                rasterObject?.let { designView.onPanelSelect?.invoke(it) }
            }
        }
    }
}
