package com.zalrolix.fpa.composeview

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

internal class TextSizeCoordinator(
    textSize: TextUnit = 16.sp,
    val minSize: TextUnit = 4.sp
) {
    private val sizeState = mutableStateOf(textSize)
    val textSize: TextUnit
        get() = sizeState.value

    /**
     * the onTextLayout in Text() composable.
     *
     * Steps the text size down by 0.5.sp while it stays above [minSize].
     */
    fun onTextLayout(result: TextLayoutResult) {
        // Shrink only when the layout was measured at the current size, so each new layout steps
        // down at most once.
        if (result.hasVisualOverflow &&
            textSize == result.layoutInput.style.fontSize
        ) {
            if (textSize > minSize) {
                // For example 16sp becomes 15.5sp, repeating down to minSize.
                sizeState.value = (textSize.value - 0.5f).sp
            }
        }
    }
}
