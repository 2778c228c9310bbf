/*
 * Computes a thumb's pixel offset for `Modifier.offset`, reading its states each time it is
 * invoked. The public constructor chosen fixes the mode: size state second gives mode 0, and size
 * state last gives mode 1.
 */
package com.zalrolix.fpa.composeview.picker

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

// mode 0：亮度滑块上按亮度计算的竖直偏移；mode 1：色轮上颜色对应位置的偏移
class ThumbOffset private constructor(
    private val mode: Int,
    private val position: Float,
    private val inputState: State<*>,
    private val sizeState: State<IntSize>
) : (Density) -> IntOffset {

    constructor(position: Float, sizeState: MutableState<IntSize>, inputState: State<*>) : this(
        0,
        position,
        inputState,
        sizeState
    )

    constructor(
        position: Float, inputState: State<*>,sizeState: MutableState<IntSize>
    ) : this(
        1,
        position,
        inputState,
        sizeState
    )

    override fun invoke(density: Density): IntOffset {
        when (mode) {
            0 -> {
                // Example: value 0.25, height 200, position 20 gives 0.75 × 200 = 150. Value 0
                // gives 200, which is capped to 180 so the thumb stays inside.
                val offsetValue = Offset(
                    x = 0f,
                    y = ((1 - (inputState.value as Number).toFloat()) * sizeState.value.height).coerceAtMost(
                        sizeState.value.height - position
                    )
                )
                return offsetValue.roundToInt()
            }

            else -> {
                // `position` is subtracted on both axes so that a half-thumb value centers the
                // thumb on the color's point.
                val pos = (inputState.value as Color).colorToPosition(sizeState.value.center)
                val offsetValue = pos - Offset(
                    x = position,
                    y = position
                )
                return offsetValue.roundToInt()
            }
        }
    }
}
