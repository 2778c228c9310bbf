/*
 * Adds one lazy-list entry per item and draws each one with an OptionItemsContent. Mode 0 is
 * passed through unchanged, and every other mode becomes mode 1, so OptionItemsContent's
 * ColorOption branch is never reached from here.
 */
package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class ColorOptionRow(
    private val items: List<Any>,
    private val onItemSelected: (String) -> Unit,
    private val selectedState: MutableState<String>,
    private val mode: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                val content = OptionItemsContent(items, onItemSelected, selectedState, 0)
                scope.items(items.size) { index -> content(this, index) }
            }
            else -> {
                val content = OptionItemsContent(items, onItemSelected, selectedState, 1)
                scope.items(items.size) { index -> content(this, index) }
            }
        }
    }
}
