/*
 * Click handler that stores the raster's id, as a string, in the shared selection state and then
 * passes that string to the callback.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState

import com.zalrolix.ucd.model.RasterObject

class RasterSelectAction(
    private val selected: MutableState<String>,
    private val raster: RasterObject,
    private val onSelected: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        selected.value = raster.id.toString()
        onSelected(selected.value)
    }
}
