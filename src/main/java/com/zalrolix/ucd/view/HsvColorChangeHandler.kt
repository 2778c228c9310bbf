/*
 * Sets saturation and value on the HSV state and keeps its other fields. From the updated state it
 * derives both the "#"-prefixed hex text and the recoloured item copy that it passes to the
 * callback.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState

class HsvColorChangeHandler(
    val onColorChanged: (ColorItem) -> Unit,
    val colorItem: ColorItem,
    val hsvState: MutableState<HSVColor>,
    val hexState: MutableState<String>
) : Function2<Float, Float, Unit> {
    override operator fun invoke(saturation: Float, value: Float) {
        hsvState.value = hsvState.value.copy(saturation = saturation, value = value)
        hexState.value = "#${hsvState.value.toColor().toHex()}"
        onColorChanged(
            colorItem.copy(color = hsvState.value.toColor().toHex())
        )
    }
}
