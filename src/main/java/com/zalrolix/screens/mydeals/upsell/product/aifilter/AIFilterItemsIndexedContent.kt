package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.AIFilterItemsIndexedContent(
    items: List<AIFilterStyleItem>,
    index: Int,
    selectedIndex: Int,
    onClick: (Int) -> Unit,
) {
    // The index must be within items, or get throws.
    val item = items.get(index)

    // the click handler is recreated only when the callback or the index changes
    val onItemClick: () -> Unit = remember(onClick, index) {
        AIFilterStyleItemClick(onClick, index)
    }

    // The row is selected only when its index equals selectedIndex, so -1 selects no row.
    AIFilterStyleItem(
        item,
        index == selectedIndex,
        true,
        onItemClick
    )
}
