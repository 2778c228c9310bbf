/*
 * Draws a Material 3 checkbox whose box colors are transparent, so the SelectionCircleDrawer
 * painting behind it, built from the checked state and on/off colors, stands in for the box.
 */
package unnamed

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
@JvmName("CircularCheckbox_oYZfOzg")
fun CircularCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    colorOn: Color = MaterialTheme.colorScheme.primary,
    colorOff: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    colorBorder: Color = Color.White,
) {

    // This width goes only to SelectionCircleDrawer; the Checkbox itself never receives it.
    val strokeWidth = 1.dp

    // The transparent checked and unchecked colors hide the checkbox's own fill and border,
    // leaving the drawing behind and a checkmark in colorBorder.
    Checkbox(
        modifier = modifier
            .size(24.dp)
            .drawBehind(
                onDraw = SelectionCircleDrawer(checked, colorOn, colorOff, strokeWidth),

                ),
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = CheckboxDefaults.colors(
            checkedColor = Color.Transparent,
            uncheckedColor = Color.Transparent,
            checkmarkColor = colorBorder,
        ),
    )
}
