/*
 * Renders one cell of the product category grid and picks the card kind from the item's category
 * type. B2B items get the composable B2B card. UCD items get either the classic Android item view
 * or the composable UCD card, depending on the app and the layout setting. All other items get the
 * UCD card on STA and the classic view elsewhere. The click, item-action and secondary-action
 * callbacks come in at construction and are tied to each item through small click-action classes.
 * The optional slot content is passed on to the composable cards.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties
import com.zalrolix.swbusiness.data.ProductItem

internal class CategoryGridItemContent(
    private val items: List<ProductItem>,
    private val onItemClick: (ProductItem) -> Unit,
    private val onItemAction: (ProductItem) -> Unit,
    private val onSecondaryAction: (ProductItem) -> Unit,
    private val enabled: Boolean,
    private val properties: CategoryProperties?,
    private val sourceFrom: CategorySourceFrom,
    private val ucdContent: @Composable ((ProductItem) -> Unit)?,
    private val b2bContent: @Composable ((ProductItem) -> Unit)?
) {
    /**
     * The lazy grid calls this for each position. The index must lie within items, or the list
     * lookup throws.
     */
    @Composable operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        val productTypeCategory = item.productTypeCategory
        val listPriceType = item.productPriceType
        // Branch order decides overlaps: an item that passes both the B2B and UCD checks is shown
        // as B2B.
        when {
            productTypeCategory.isB2B() -> {
                ProductViewB2B(
                    modifier = Modifier.clickable(onClick = B2bClickAction(onItemClick, item)),
                    productItem = item,
                    onItemAction, onSecondaryAction, showSelectStatus = enabled,
                    rate = item.starRating, reviewCount = item.reviewCount, tagText = item.newProduct,
                    content = { productItem -> CategoryProductContentSlot(b2bContent)(productItem) }
                )
            }
            productTypeCategory.isUCDProduct() -> {
                // Outside STI, category list layout 1 shows the classic item view
                if (AppInfo.getAppName() != APP_NAME.STI && properties?.categoryList == 1) {
                    // The factory creates the classic view once, and the update step rebinds it to
                    // the current item on each recomposition.
                    AndroidView(
                        modifier = Modifier.clickable(onClick = ListPriceClickAction(onItemClick, item)),
                        factory = PcItemViewFactoryUcd(onItemAction),
                        update = ProductBindAction(item)
                    )
                } else {
                    // The price type falls back from the item's own value to the category
                    // properties, then to 1. For example, an item with a null price type and
                    // properties with listPriceType 2 uses 2, and with null properties it uses 1.
                    ProductViewUcd(
                        modifier = Modifier.clickable(onClick = UcdClickAction(onItemClick, item)),
                        productItem = item,
                        onItemAction, onSecondaryAction,
                        listPriceType = listPriceType ?: properties?.listPriceType ?: 1,
                        showSelectStatus = enabled, sourceFrom = sourceFrom, content = ucdContent
                    )
                }
            }
            else -> {
                // Items that are neither B2B nor UCD use the composable card with the same price
                // fallback on STA, and the classic view elsewhere.
                if (AppInfo.isSTA()) {
                    ProductViewUcd(
                        modifier = Modifier.clickable(onClick = StaClickAction(onItemClick, item)),
                        productItem = item,
                        onItemAction, onSecondaryAction,
                        listPriceType = listPriceType ?: properties?.listPriceType ?: 1,
                        showSelectStatus = enabled, sourceFrom = sourceFrom, content = ucdContent
                    )
                } else {
                    AndroidView(
                        modifier = Modifier.clickable(onClick = ProductClickAction(onItemClick, item)),
                        factory = PcItemViewFactorySta(onItemAction),
                        update = ProductBindActionSta(item)
                    )
                }
            }
        }
    }
}
