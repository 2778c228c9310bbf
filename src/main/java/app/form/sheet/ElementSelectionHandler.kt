/*
 * Implements the two-argument selection callback: a non-null element is stored, given the first
 * color option of its matching list entry when no color is set yet, cleared of color when its
 * color options are hidden, then combined into children.addition.value before onChanged fires.
 */
package app.form.sheet

import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState
import com.zalrolix.fpa.composeview.form.combineElementAndColor
import com.zalrolix.fpa.composeview.form.getCurrentColorOptionsVisibility
import com.zalrolix.ucd.model.Children

// Applies a picked element and its default color, then hides the sheet when asked.
class ElementSelectionHandler(
    private val children: Children,
    private val onChanged: (Children) -> Unit,
    private val elementState: MutableState<String?>,
    private val colorState: MutableState<String?>,
    private val colorVisibleState: MutableState<Boolean>,
    private val sheetValueState: MutableState<SheetValue?>
) : (String?, Boolean) -> Unit {

    override fun invoke(element: String?, hide: Boolean) {
        element?.let {
            elementState.value = element
            if (colorState.value.isNullOrEmpty()) {
                // If no entry matches or it has no color options, the chain yields null, and the
                // plain let still assigns that null.
                children.addition.list
                    .find { it.element == elementState.value }
                    ?.colorOptions
                    ?.firstOrNull()
                    ?.color
                    .let { colorState.value = it }
            }

            // Visibility is recomputed for the stored element on every pick.
            colorVisibleState.value = children.getCurrentColorOptionsVisibility(elementState.value)
            if (!colorVisibleState.value) {
                colorState.value = null
            }
            children.addition.value = combineElementAndColor(elementState.value, colorState.value)
            onChanged(children)
        }
        // Hiding does not depend on the element, so a null element with hide true only closes the
        // sheet.
        if (hide) {
            sheetValueState.value = SheetValue.Hidden
        }
    }

}
