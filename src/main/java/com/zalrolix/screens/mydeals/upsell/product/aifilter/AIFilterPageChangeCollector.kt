/*
 * Keeps the view model's selected style in step with the pager. Each emitted page index is stored
 * first, then the pager item at that index decides the selection. An original page sets the
 * selection to -1. Any other page selects the first style item whose theme equals the page's
 * theme.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import kotlinx.coroutines.flow.FlowCollector

internal class AIFilterPageChangeCollector(
    private val viewModel: AIFilterViewModel,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // listener page changed, aligned the selected style id with pageIndex
        val mutableSelectedIndex = viewModel.mutableSelectedIndex

        val pageIndex = value

        viewModel.mutablePageIndex.value = pageIndex

        // An index past the pager list still updates the page index but leaves the selection
        // unchanged.
        viewModel.mutablePagerItems.value.getOrNull(pageIndex)?.let { pageItem ->
            if (pageItem.isOriginal) {
                mutableSelectedIndex.value = -1
            } else {
                // find the page's style theme among the style items
                var itemIndex = -1
                for (index in viewModel.mutableStyleItems.value.indices) {
                    if (
                        viewModel.mutableStyleItems.value[index].aiStickerTheme == pageItem.styleTheme
                    ) {
                        itemIndex = index
                        break
                    }
                }

                // When no style matches the theme, the previous selection stays as it was rather
                // than being cleared.
                if (itemIndex >= 0)
                    mutableSelectedIndex.value = itemIndex
            }
        }
    }

}
