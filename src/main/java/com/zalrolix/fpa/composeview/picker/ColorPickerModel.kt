/*
 * Holds the picker's state as two flows, the colour from the wheel and the brightness from the
 * slider, with read-only views for composables to collect.
 */
package com.zalrolix.fpa.composeview.picker

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce

class ColorPickerModel {
    val colorFlow = MutableStateFlow(Color.White)
    val brightnessFlow = MutableStateFlow(Color.White.toHSV().third)
    val colorOutput = colorFlow as StateFlow<Color>
    val brightnessOutput = brightnessFlow as StateFlow<Float>

    /** The wheel's picked colour; the brightness stays as the slider set it. */
    fun updateColor(color: Color) {
        colorFlow.value = color
    }

    /**
     * Suspends while collecting. A change to either flow yields the colour with the brightness
     * applied, and only a value left unchanged for 200 ms reaches the callback.
     */
    suspend fun listenColorChange(callback:(Color)->Unit){
        colorFlow.combine(brightnessFlow) { color, brightness -> color.applyBrightness(brightness) }
                .debounce(200.toLong())
                .collect {
                    callback.invoke(it)
                }
    }
}
