/*
 * Turns a slot's x and y into a pixel offset by scaling the measured size held in the state, so x
 * 0.25 on a 400-wide size gives 100; the density is unused.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.functions.Function1
import kotlin.math.roundToInt

class SlotOffsetCalculator(
    private val slot: ButtonSlot,
    private val sizeState: MutableState<IntSize>
) : Function1<Density, IntOffset> {
    override fun invoke(p1: Density): IntOffset {
        val x = slot.x * sizeState.value.width
        val y = slot.y * sizeState.value.height
        return IntOffset(x.roundToInt(), y.roundToInt())
    }
}
