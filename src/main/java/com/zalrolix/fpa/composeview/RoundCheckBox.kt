/*
 * Draws a 26.dp circular toggle that shows a check icon when checked and a thin dark-gray outline
 * when not. It holds no state of its own: a tap calls onCheckedChange with the inverse of the
 * checked value passed in, so the caller must pass the new value back before the look changes.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zalrolix.fpie.R

@Composable
fun RoundCheckBox(checked: Boolean,
                  modifier: Modifier = Modifier,
                  onCheckedChange: ((Boolean) -> Unit) = {}
) {

    // No border colour while checked; the check icon fills the circle instead
    val borderColor  = if (checked) null else Color.DarkGray

    // The transparent fallback keeps the border modifier in the chain in both states, so only its
    // colour changes between checked and unchecked.
    Box(
        modifier = modifier
            .size(26.dp)
            .clip(CircleShape)
            .border(0.5.dp, borderColor ?: Color.Transparent, CircleShape)
            .debounceClick(onClick = { onCheckedChange(!checked) })
    ) {
        // Unchecked draws nothing inside the circle, leaving only the outline.
        if (checked) {
            Image(
                painter = painterResource(id = R.drawable.icon_check),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
