/*
 * Reacts to hex text edits or hue changes in a colour picker, keeping hsvState and hexState in
 * step and passing a copy of item with the new colour to onChange. Kind 0 takes a string, every
 * other kind a Float hue.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import java.util.Locale

class ColorSelectionHandler(
    private val onChange: (ColorItem) -> Unit,
    private val item: ColorItem,
    private val hsvState: MutableState<Any?>,
    private val hexState: MutableState<Any?>,
    private val kind: Int,
): (Any?) -> Unit {

    override fun invoke(value: Any?) {
        return when(kind) {
            0 -> {
                val raw = value as String
                // Input starting with "#" keeps only hex digits, at most six, in upper case; e.g.
                // "#12ab9z7" becomes "#12AB97".
                val clipped = if (raw.startsWith("#")) {
                    ("#" + raw.removePrefix("#")
                        .filter { it in '0'..'9' || it in 'A'..'F' || it in 'a'..'f' }
                        .take(6)).uppercase()
                } else {
                    // Input without "#" is rejected by restoring the previous text.
                    hsvState.value as String
                }
                hsvState.value = clipped

                // Partial entries such as "#12A" are stored for display but not applied.
                if (clipped.length != 7) {
                    return
                }

                val colorInt = android.graphics.Color.parseColor(clipped)
                val hsvFloat = FloatArray(3)
                android.graphics.Color.colorToHSV(colorInt, hsvFloat)
                hexState.value = HSVColor(hsvFloat[0], hsvFloat[1], hsvFloat[2])

                val newColor = (hexState.value as HSVColor).toColor().toHex()
                val item = item.copy(color = newColor)
                onChange.invoke(item)
            }
            else -> {
                val hue = value as Float
                hsvState.value = (hsvState.value as HSVColor).copy(hue = hue)
                // In this branch hsvState holds the HSVColor and hexState receives the "#" text.
                hexState.value = "#" + (hsvState.value as HSVColor).toColor().toHex()
                val newColor = (hsvState.value as HSVColor).toColor().toHex()
                val item = item.copy(color = newColor)
                onChange.invoke(item)
            }
        }
    }
}
