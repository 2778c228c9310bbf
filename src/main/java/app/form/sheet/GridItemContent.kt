/*
 * Draws one square, rounded grid cell for the item at an index of children.addition.list, bordered
 * when that item matches the selected value in state. Kind 0 compares and reports the item's
 * element and shows ItemContent; kind 1 uses the item's color and any other kind its name, both
 * shown through SheetItemImage. Every click passes true as the hide flag to onSelect.
 */
package app.form.sheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.composeview.border
import com.zalrolix.ucd.model.Children

// kind: 0 -> element sheet, 1 -> radio group sheet, 2 -> background sheet
class GridItemContent(
    private val kind: Int,
    private val state: MutableState<String?>,
    private val children: Children,
    private val onSelect: (String?, Boolean) -> Unit
) {

    @Composable
    fun Content(scope: LazyGridItemScope, index: Int) {
        // The index must be below the list size; GridItemsBuilder takes its item count from this
        // same list.
        val itemModel = children.addition.list[index]
        if (kind == 0) {
            val selected = state.value == itemModel.element
            Surface(
                modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(6.dp))
                    .border(selected)
                    .clickable(onClick = { onSelect(itemModel.element, true) }),
                color = Color.n
            ) {
                ItemContent(itemModel)
            }
        } else {
            // Any kind other than 0 and 1, not only 2, compares by name.
            val selected = when (kind) {
                1 -> state.value == itemModel.color
                else -> state.value == itemModel.name
            }
            // The clicked value is chosen by the same kind rule as the selection check, so the
            // border follows the value that was last reported.
            Surface(
                modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(6.dp))
                    .border(selected)
                    .clickable(onClick = { onSelect(if (kind == 1) itemModel.color else itemModel.name, true) }),
                color = Color.n
            ) {
                // kind - 1 gives 0 for the radio group sheet and 1 for the background sheet.
                SheetItemImage(children, itemModel, kind - 1)
            }
        }
    }

}
