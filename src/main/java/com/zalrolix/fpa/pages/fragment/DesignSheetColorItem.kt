/*
 * Draws one color sample tile of a lazy grid, a surface filled with the list color at the given
 * index. The tile gets a border when the shared selected-sample id equals that color's hex string.
 * A click runs the handler built by colorClick from the shared state, the color and the callback.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.composeview.border
import com.zalrolix.ucd.view.toHex

/** Color sample cell of the design sheet grid. */
internal class DesignSheetColorItem(
    private val colorDataList: List<Color>,
    private val selectedSampleId: MutableState<String?>,
    private val onSampleSelected: (Color) -> Unit
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside colorDataList throws here, before anything is drawn.
        val color = colorDataList[index]

        // Clip comes before clickable, so the click ripple stays inside the 6 dp rounded corners;
        // aspect ratio 1.18 makes a 118 dp wide tile 100 dp tall.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .aspectRatio(1.18f)
                .border(selectedSampleId.value == color.toHex())
                .clickable(onClick = remember(color, onSampleSelected) {
                    // colorClick returns the click lambda itself, remembered until the color or
                    // callback changes, so recomposition reuses the same handler.
                    colorClick(selectedSampleId, color, onSampleSelected)
                }),
            color = color
        ) {}
    }
}
