/*
 * Fills a lazy grid with a full-width header row, one cell per product, an optional full-width
 * disclaimer and two trailing placeholder cells, in that order. All inputs arrive through the
 * constructor and invoke only forwards them to the row composables. The grid therefore shows the
 * sections in exactly the order the item calls run here.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.ProductItem

class CategoryGridContent(
    private val showHeader: Boolean,
    private val items: List<ProductItem>,
    private val title: String?,
    private val hideTitle: Boolean,
    private val showTrailingPlaceholders: Boolean,
    private val headerView: View,
    private val showFooter: Boolean,
    private val loadingState: CategoryLoadingState,
    private val onRetry: () -> Unit,
    private val subCategories: List<CategoryFilterItem>,
    private val onSubCategoryClick: (CategoryFilterItem) -> Unit,
    private val spanCount: Int,
    private val properties: CategoryProperties,
    private val listState: LazyListState,
    private val sourceName: String?,
    private val isFirstLoad: Boolean,
    private val selectedIndex: Int,
    private val headerContent: @Composable () -> Unit,
    private val onItemClick: (ProductItem) -> Unit,
    private val onItemShown: (ProductItem) -> Unit,
    private val onItemAction: (ProductItem) -> Unit,
    private val isGrid: Boolean,
    private val sourceFrom: CategorySourceFrom,
    private val itemTopContent: @Composable (ProductItem) -> Unit,
    private val itemBottomContent: @Composable (ProductItem) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        // 1. 头部区块
        if (showHeader) {
            // The fixed key gives the header a stable identity, so the grid can keep its state and
            // scroll anchor while product items change. maxLineSpan makes it fill the whole row.
            grid.item(
                key = "swb_category_scroll_header_block",
                span = { GridItemSpan(maxLineSpan) }
            ) {
                CategoryViewItemContent(
                    headerView, hideTitle, showFooter, loadingState, onRetry, subCategories,
                    onSubCategoryClick, spanCount, properties, listState, sourceName, isFirstLoad,
                    selectedIndex, headerContent
                )
            }
        } else {
            // Without showHeader, only headerContent is shown. It still spans the full row but has
            // no key, so the grid identifies it by position.
            grid.item(span = { GridItemSpan(maxLineSpan) }) {
                headerContent()
            }
        }

        // 2. 商品区块
        val itemKey = CategoryLambdaDispatcher(0)
        // Keys come from CategoryLambdaDispatcher(0). Lazy grids require keys to be unique, so two
        // products that map to the same key make the grid throw.
        grid.items(items, key = itemKey) { item ->
            CategoryProductItem(
                item, onItemClick, onItemShown, onItemAction, isGrid,
                properties, sourceFrom, itemTopContent, itemBottomContent
            )
        }

        // 3. 底部文案
        if (items.isNotEmpty() && !title.isNullOrEmpty() && !hideTitle) {
            // The disclaimer appears only under a non-empty product list with a non-empty title
            // that is not hidden. For example, an empty list suppresses it even when title is set.
            grid.item(span = CategoryLambdaDispatcher(1)) {
                CategoryDisclaimerContent(title)
            }
        }

        // 4. 底部占位块
        if (showTrailingPlaceholders) {
            // Two single-cell placeholders are appended after every other row, with default span
            // and no key.
            for (i in 0 until 2) {
                grid.item {
                    CategoryPlaceholderItem()
                }
            }
        }
    }
}
