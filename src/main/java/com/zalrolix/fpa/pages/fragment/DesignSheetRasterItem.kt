/*
 * Draws one raster sample tile of a lazy grid: a transparent surface whose content is the label
 * built for the RasterObject at the given index. It gets a border when the shared selected-sample
 * id equals the item's id as a string. A click runs the handler built by rasterClick.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zalrolix.fpa.composeview.border
import com.zalrolix.ucd.model.RasterObject

/** Raster sample cell of the design sheet grid. */
internal class DesignSheetRasterItem(
    private val rasterDataList: List<RasterObject>,
    private val selectedSampleId: MutableState<String?>,
    private val onSampleSelected: (RasterObject) -> Unit
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside rasterDataList throws here.
        val item = rasterDataList[index]
        // With a transparent surface and no clip, only the label content shows the sample, and the
        // ripple is not rounded.
        Surface(
            modifier = Modifier
                .aspectRatio(1.18f)
                .border(selectedSampleId.value == item.id.toString())
                .clickable(
                    onClick = remember(item, onSampleSelected) {
                        // rasterClick returns the click lambda, remembered until the item or
                        // callback changes.
                        rasterClick(
                            selectedSampleId,
                            item,
                            onSampleSelected
                        )
                    }
                ),
            color = Color.Transparent
        ) {
            // rasterLabel(item) returns a composable lambda, called here to fill the tile.
            rasterLabel(item).invoke()
        }
    }
}
