/*
 * Holds one button's position and size as float values.
 */
package com.zalrolix.fpa.composeview

data class ButtonSlot(
    val x: Float, val y: Float, val width: Float, val height: Float
)
