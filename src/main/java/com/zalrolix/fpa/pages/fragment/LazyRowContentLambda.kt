/*
 * Fills a horizontal lazy list in one of two ways chosen by mode. Mode 0 shows hanging items with
 * spacers between them and a trailing 16 dp spacer. Any other mode shows option items. selections
 * and viewModel are untyped and read differently per mode, so the caller must pass matching types
 * or the casts throw.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.ucd.view.OptionKeySelector
import com.zalrolix.ucd.view.mduucd.PdpOptionItemView
import unnamed.HangingOptionsViewModel

class LazyRowContentLambda(
    private val items: List<Any?>,
    private val spacing: Float,
    private val padding: Float,
    private val selections: Any?,
    private val viewModel: Any?,
    private val mode: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        if (mode == 0) {
            val captureSpacing = spacing
            val captureContentPaddingH = padding
            val captureSelections =
                @Suppress("UNCHECKED_CAST")
                (selections as LinkedHashMap<Any?, Any?>)
            val captureViewModel = viewModel as HangingOptionsViewModel

            val entries = items
            // Spacing is drawn as a leading spacer on every item but the first, so n items get n-1
            // gaps; keys come from ItemKeySelector(10).
            lazyListScope.itemsIndexed(entries, key = ItemKeySelector(10)) { index, item ->
                if (index != 0) {
                    Spacer(modifier = Modifier.width(captureSpacing.dp))
                }
                HangingItemItem(item, captureContentPaddingH, captureSelections, captureViewModel)
            }
            // An extra item after the last entry, so the row ends with 16 dp of blank space even
            // when the list is empty.
            lazyListScope.item {
                Spacer(modifier = Modifier.width(16.dp))
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            val onOptionSelect = selections as (Any?) -> Unit
            @Suppress("UNCHECKED_CAST")
            val selectedOption = viewModel as MutableState<Any?>

            val entries = items
            val captureSpacing = spacing
            val captureContentPaddingH = padding

            lazyListScope.items(entries, key = OptionKeySelector(21)) { item ->
                PdpOptionItemView(item, captureSpacing, captureContentPaddingH, onOptionSelect, selectedOption)
            }
        }
    }
}
