/*
 * Lays out a category filter's option chips in a wrapping row and fills it from
 * FilterOptionsContent. Padding, gaps and the row limit all come from the filter's type and
 * expanded state. spacing is read as a dp count and is used only for COLOR filters horizontally
 * and for ordinal 2 vertically.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterItemType

class FilterChipsLambda(
    private val filterItem: CategoryFilterItem,
    private val spacing: Float,
    private val onOptionClick: Function2<*, *, *>,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        val dp10 = 10.dp
        FlowRow(
            modifier = Modifier
                .padding(
                    start = dp10,
                    end = dp10,
                    bottom =
                    (
                        if (filterItem.type !== CategoryFilterItemType.NORMAL ||
                            filterItem.isExpanded()
                        ) {
                            // Bottom padding is dropped only for a collapsed NORMAL filter; any
                            // other type, or an expanded NORMAL one, keeps 10 dp.
                            dp10
                        } else {
                            0.dp
                        }
                    ),
                ),
            horizontalArrangement =
            Arrangement.spacedBy(
                (
                    if (filterItem.type === CategoryFilterItemType.COLOR) {
                        spacing
                    } else {
                        8f
                    }
                ).dp,
            ),
            verticalArrangement =
            Arrangement.spacedBy(
                // Row spacing is chosen by the position of the filter type in its enum.
                when (filterItem.type.ordinal) {
                    // Ordinal 0 gets 8 dp between rows only while expanded and 0 dp when
                    // collapsed.
                    0 -> if (filterItem.isExpanded()) 8f else 0f
                    2 -> spacing
                    else -> 8f
                }.dp,
            ),
            maxItemsInEachRow =
            if (filterItem.type === CategoryFilterItemType.NORMAL &&
                !filterItem.isExpanded()
            ) {
                // A collapsed NORMAL filter shows one chip per row; every other case lets a row
                // take as many chips as fit.
                1
            } else {
                Int.MAX_VALUE
            },
            content = { FilterOptionsContent(0, filterItem, onOptionClick)(this) },
        )
    }
}
