/*
 * Draws a checkbox as an icon that swaps drawables by state and reports the opposite state when
 * tapped. The caller owns the checked value and must feed the new value back in.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.zalrolix.fpie.R

@Composable
fun CheckBoxView(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    val image =
        painterResource(id = if (checked) R.drawable.cal_ic_checkbox_marked_blue else R.drawable.ic_toggle_radio_button_off)
    // Unspecified applies no tint, so the unchecked drawable keeps its own colors.
    val tintColor = if (checked) MaterialTheme.colorScheme.primary else Color.Unspecified
    // The remember is keyed on both checked and the callback, so the lambda is rebuilt whenever
    // either changes and never sends a stale value; for example, while checked is true a tap sends
    // false.
    val onClick = remember(checked, onCheckedChange) {
        {
            onCheckedChange(!checked)
        }
    }
    Icon(
        modifier = modifier
            .clip(CircleShape)
            .clickable(onClick = onClick),
        painter = image,
        contentDescription = "",
        tint = tintColor
    )
}
