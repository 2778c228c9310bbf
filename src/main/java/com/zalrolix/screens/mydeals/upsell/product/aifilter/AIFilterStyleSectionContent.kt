/*
 * Lays out the style picker as either a fixed row or a scrolling row, based on the item count and
 * the width the enclosing BoxWithConstraints offers. Both branches draw each item through
 * AIFilterStyleItem and mark the one whose index equals selectedIndex. Taps are reported by index
 * through onStyleSelected, so the caller owns the selection state.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BoxWithConstraintsScope.AIFilterStyleSectionContent(
    styleItems: List<AIFilterStyleItem>,
    maxWidth: Dp,
    selectedIndex: Int,
    onStyleSelected: (Int) -> Unit
) {
    // Four styles on a narrow screen share one fixed row; otherwise they scroll.
    if (styleItems.size == 4 && this.maxWidth <= maxWidth) {
        // The condition above compares this.maxWidth, the real container width, with the maxWidth
        // parameter, which shadows it and acts as the threshold. Equal weights split the space: a
        // 360dp container leaves 328dp after padding, minus three 8dp gaps gives 304dp, so each
        // item is 76dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            styleItems.forEachIndexed { index, item ->
                AIFilterStyleItem(
                    item = item,
                    selected = index == selectedIndex,
                    enabled = true,
                    onClick = { onStyleSelected(index) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    } else {
        // Any count other than four, or a container wider than the threshold, lands here. Items
        // keep their own width and scroll with 12dp gaps. A selectedIndex that matches no item,
        // such as -1, leaves every item unselected.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            itemsIndexed(styleItems) { index, item ->
                AIFilterStyleItem(
                    item = item,
                    selected = index == selectedIndex,
                    enabled = true,
                    onClick = { onStyleSelected(index) }
                )
            }
        }
    }
}
