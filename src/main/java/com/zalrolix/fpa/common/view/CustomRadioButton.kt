/*
 * Draws a radio button on a Canvas as a ring stroked in the selected or unselected color, plus an
 * inner dot whose radius animates over 200ms between zero and its full size. Touch handling, a
 * ripple and the minimum touch target are added only when onClick is non-null, so passing null
 * gives a display-only indicator.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalrolix.fpie.R

@Composable
@JvmName("CustomRadioButton_Tyr1jqo")
fun CustomRadioButton(
    checked: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    dotRadius: Dp = 28.dp,
    padding: Dp = 3.dp,
    borderWidth: Dp = 1.dp,
    selectedColor: Color = MaterialTheme.colorScheme.primary,
    unselectedColor: Color = colorResource(R.color.color_bdbdbd),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // With the defaults, the full dot radius is 28/2 - 3 - 1 = 10dp. The ring's inner edge sits at
    // 13dp, which leaves a gap equal to padding. Unchecking animates the radius down to 0.
    val radioDotRadius by animateDpAsState(
        targetValue = if (checked) dotRadius / 2 - padding - borderWidth else 0.dp,
        animationSpec = tween(durationMillis = 200),
        label = ""
    )
    // selectable exposes the radio role and selected state to accessibility services. The
    // unbounded 20dp ripple can spread past the small canvas.
    val radioButtonModifier = if (onClick != null) {
        Modifier
            .selectable(
                selected = checked,
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = false,
                    radius = 20.dp
                ),
                enabled = enabled,
                role = Role.RadioButton,
                onClick = onClick
            )
    } else {
        Modifier
    }

    // Padding is added around a square that is dotRadius across, so the drawn area's width equals
    // dotRadius.
    Canvas(
        modifier = modifier
            .then(if (onClick != null) Modifier.minimumInteractiveComponentSize() else Modifier)
            .then(radioButtonModifier)
            .wrapContentSize(Alignment.Center)
            .padding(padding)
            .requiredSize(dotRadius)
    ) {
        // outer ring, then the animated inner dot
        val strokeWidth = borderWidth.toPx()
        // Subtracting half the stroke keeps the ring's outer edge at dotRadius/2 (14dp by
        // default), because a stroke is centered on its radius.
        drawCircle(
            color = if (checked) selectedColor else unselectedColor,
            radius = (dotRadius / 2).toPx() - strokeWidth / 2,
            style = Stroke(width = strokeWidth)
        )
        // Skipping the fill at zero means nothing is drawn for the dot once the shrink animation
        // ends.
        if (radioDotRadius > 0.dp) {
            drawCircle(
                color = selectedColor,
                radius = radioDotRadius.toPx(),
                style = Fill
            )
        }
    }
}
