/*
 * Draws a small checkbox on a Canvas. Its width, height and a fixed 3dp stroke are converted to
 * pixels with the current density and the theme's primary colour is read; these values go to
 * SmallCheckBoxDrawer, which serves as the draw lambda. checkMarkOffsets holds the check mark's
 * points in normalised form, so they can be scaled to any size.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// check mark points on a 69 x 69 grid, scaled down to 0..1
internal val checkMarkOffsets = listOf(
    Offset(15f, 33f),
    Offset(28f, 45f),
    Offset(55f, 22f),
).map { it / 69f }

@Composable
@JvmName("SmallCheckBox__gZXFtk")
internal fun SmallCheckBox(
    checked: Boolean,
    modifier: Modifier,
    sizeW: Dp = 1.dp,
    sizeH: Dp = 5.dp,
    unselectedColor: Color = Color.Gray
) {
    val density = LocalDensity.current
    val w = with(density) { sizeW.toPx() }
    val h = with(density) { sizeH.toPx() }
    val stroke = with(density) { 3.dp.toPx() }
    val bgColor = MaterialTheme.colorScheme.primary

    Canvas(
        onDraw = remember(checked, bgColor, h, stroke, unselectedColor, w) {
            SmallCheckBoxDrawer(
                checked,
                bgColor,
                h,
                stroke,
                unselectedColor,
                w
            )
        },
        modifier = modifier
    )
}
