package com.zalrolix.calendar.workflow.pages.calendarsize

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Shows content with a text size that fits the width it is given: while the content is wider, the
 * size shrinks by a tenth and is reported through onTextSizeUpdated. It never exceeds minTextSize,
 * the smallest size the sibling buttons report, so buttons laid out together share one size.
 */
@Composable
fun ZoomToFitContent(
    minTextSize: Float,
    onTextSizeUpdated: (TextUnit) -> Unit,
    content: @Composable (State<TextUnit>) -> Unit,
) {
    val fitted = remember { mutableStateOf(minTextSize.sp) }
    val shown = rememberUpdatedState(if (fitted.value.value > minTextSize) minTextSize.sp else fitted.value)
    Layout(content = { content(shown) }) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, maxWidth = Constraints.Infinity)) }
        val width = placeables.maxOfOrNull { it.width } ?: 0
        if (constraints.hasBoundedWidth && width > constraints.maxWidth && shown.value.value > 1f) {
            val smaller = (shown.value.value * 0.9f).sp
            fitted.value = smaller
            onTextSizeUpdated(smaller)
        }
        val shownWidth = if (constraints.hasBoundedWidth) minOf(width, constraints.maxWidth) else width
        layout(shownWidth, placeables.maxOfOrNull { it.height } ?: 0) {
            placeables.forEach { it.placeRelative(0, 0) }
        }
    }
}
