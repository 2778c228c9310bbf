/*
 * Click handler that writes one fixed color's toHex() string into the shared selection state, then
 * passes the stored value to the callback.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.zalrolix.ucd.view.toHex

class ColorSelectAction(
    private val selected: MutableState<String>,
    private val color: Color,
    private val onSelected: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        selected.value = color.toHex()
        onSelected(selected.value)
    }
}
