/*
 * Routes a value chosen in the designer by the current edit type. The fragment is updated first,
 * then the matching Compose state. Edit types other than the three handled ones ignore the value.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.view.fromHex

class DesignerSelectionCallback2(
    private val editTypeState: MutableState<EditSelectType>,
    private val selectedRasterState: MutableState<RasterObject?>,
    private val colorState: MutableState<String?>,
    private val textState: MutableState<String>,
    private val fragment: DesignerFragment
) : (String) -> Unit {
    override fun invoke(selectNewValue: String) {
        when (editTypeState.value) {
            EditSelectType.RASTER -> {
                fragment.markRasterSelected(selectNewValue)
                // The match compares each raster id's string form to the value. If the list is
                // null or nothing matches, the state becomes null, which clears the selection.
                val selectedRaster = getRasterList(fragment.template)?.firstOrNull { raster -> raster.id.toString() == selectNewValue }
                selectedRasterState.value = selectedRaster
            }
            EditSelectType.TEXT -> {
                fragment.changeOrientation(selectNewValue)
                textState.value = selectNewValue
            }
            EditSelectType.COLOR -> {
                // The string is parsed with fromHex for the fragment, but colorState keeps the raw
                // string.
                fragment.applyDesignColor(Color.fromHex(selectNewValue))
                colorState.value = selectNewValue
            }
            else -> {}
        }
    }
}
