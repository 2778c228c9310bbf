/*
 * Draws a pill-shaped toggle whose round dot slides from one end of the track to the other as
 * checked changes. The caller owns the state: a click only reports !checked through
 * onCheckedChange, and the dot moves only after the caller passes the new value back in. An
 * Animatable kept across recompositions runs between 0 and 1, and the dot's offset reads it to
 * place the dot.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpie.R
import kotlin.math.roundToInt

@Composable
@JvmName("CustomSwitch_XyOWUmI")
fun CustomSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    checkedTrackColor: Color = colorResource(id = R.color.color_e2),
    uncheckedTrackColor: Color = Color.White,
    trackWidth: Dp = 2.dp,
    trackHeight: Dp = 30.dp
) {

    // Calculate dot sizes based on track width
    val rDot = (trackHeight / 2) - trackWidth
    // With the defaults of 30.dp height and 2.dp trackWidth, rDot is 15 - 2 = 13.dp and the track
    // is 60 - 4 = 56.dp wide, so the 26.dp dot leaves a 2.dp gap above, below and at each end.
    val width = (trackHeight * 2) - (trackWidth * 2)

    // State for the animation
    val enabledAnimation = remember { Animatable(if (checked) 1f else 0f) }

    // Handle animation when state changes
    LaunchedEffect(checked) {
        // A new checked value cancels and restarts this effect, so a quick double toggle reverses
        // from the dot's current position.
        enabledAnimation.animateTo(if (checked) 1f else 0f)
    }

    // Track color: theme primary when checked, otherwise the given color
    val trackColor = if (checked) {
        MaterialTheme.colorScheme.primary
    } else {
        checkedTrackColor
    }

    Box(
        modifier = modifier
            .width(width)
            .height(trackHeight)
            .clip(RoundedCornerShape(trackHeight / 2))
            .background(color = trackColor)
            .debounceClick(enabled = enabled,onClick = {
                onCheckedChange?.invoke(!checked)
            })
    ) {
        // Dot side
        Box(
            modifier = Modifier
                .size(rDot * 2)
                .align(Alignment.CenterStart)
                .offset {
                    // Slide the dot between the start and end padding as the animation runs
                    val start = trackWidth.toPx()
                    val end = (width - rDot * 2 - trackWidth).toPx()
                    // With the defaults, start is 2.dp and end is 56 - 26 - 2 = 28.dp, so at a
                    // value of 0.5 the dot sits 15.dp from the start.
                    IntOffset((start + (end - start) * enabledAnimation.value).roundToInt(), 0)
                }
                .shadow(elevation = 1.dp, shape = CircleShape)
                .background(
                    color = uncheckedTrackColor,
                    shape = CircleShape
                )
        )
    }
}
