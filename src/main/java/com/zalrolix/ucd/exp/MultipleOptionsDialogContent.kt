/*
 * Lays out a multiple-options dialog as one four-column lazy grid: a header item, one cell per
 * option, then a footer item. Header and footer both read selectedKey. Option cells get the price
 * items, anchor view and onConfirm. The footer gets the whole option list and the price list.
 */
package com.zalrolix.ucd.exp

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.swbusiness.components.categories.views.CategoryLambdaDispatcher
import com.zalrolix.ucd.model.BusinessPriceListResponse

/**
 * onTitleClick reaches only the header, and enabled and onFooterClick reach only the footer.
 */
@Composable
fun MultipleOptionsDialogContent(
    title: String,
    selectedKey: Long,
    onTitleClick: () -> Unit,
    options: List<MultipleOptionsDialogItem>,
    priceItems: List<BusinessPrice>,
    anchorView: View,
    onConfirm: (MultipleOptionsDialogItem, Int) -> Unit,
    priceList: BusinessPriceListResponse,
    enabled: Boolean,
    onFooterClick: () -> Unit
) {
    Column {
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Header span is built by CategoryLambdaDispatcher with code 25, while the footer uses
            // 26.
            item(span = CategoryLambdaDispatcher(25)) {
                MultipleOptionsHeader(
                    title,
                    selectedKey,
                    onTitleClick
                )
            }
            // Cells follow list order; an empty list leaves only header and footer.
            items(options) { option ->
                MultipleOptionsGridItem(
                    option,
                    priceItems,
                    anchorView,
                    onConfirm
                )
            }
            item(span = CategoryLambdaDispatcher(26)) {
                MultipleOptionsFooter(
                    options,
                    priceList,
                    enabled,
                    selectedKey,
                    onFooterClick
                )
            }
        }
    }
}
