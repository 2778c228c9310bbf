/*
 * Renders one row of a lazy cart list, choosing the layout from the item's view type: 0 is a full
 * cart item, 1 is an accessory item and 2 is an upsell block. Any other type draws nothing. invoke
 * is an extension on LazyItemScope, so it is called inside an items block with the row index, and
 * all callbacks pass straight through to the row views.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling

class CartListItemLambda(
    private val items: List<ShoppingCartItem>,
    private val edgePadding: Dp,
    private val onItemTap: (ShoppingCartItem, Any?) -> Unit,
    private val onItemRemove: (ShoppingCartItem, Any?) -> Unit,
    private val upsellSlot: (ShoppingCartItem, ShoppingCartUpselling) -> Unit,
    private val onUpsellSelect: (ShoppingCartUpselling) -> Unit,
    private val onQuantityChange: (Int) -> Unit,
    private val detailSlot: (Any?) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within items, otherwise the list lookup throws.
        val item = items[index]
        when (item.getItemViewType()) {
            0 -> Box(
                modifier = Modifier.padding(horizontal = edgePadding),
                contentAlignment = Alignment.Center
            ) {
                // Types 0 and 1 sit in a box padded by edgePadding; the upsell block in type 2
                // gets no padding.
                CartItemView(null, item, onItemTap, onQuantityChange,
                    detailSlot,
                    upsellSlot, onItemRemove, onUpsellSelect,
                )
            }
            1 -> Box(
                modifier = Modifier.padding(horizontal = edgePadding),
                contentAlignment = Alignment.Center
            ) {
                CartItemViewForAccessory(null, item, onItemTap, onItemRemove)
            }
            2 -> {
                // Upsell view
                val upsellings = item.getShoppingCartUpsellings()
                // A null or empty upsell list leaves this row with no content.
                if (!upsellings.isNullOrEmpty()) {
                    CartItemUpsell(item, upsellings, upsellSlot, onUpsellSelect,
                    )
                }
            }
        }
    }
}
