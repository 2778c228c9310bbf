/*
 * Wraps one of two click handlers as a plain function object, chosen by the constructor used. The
 * four untyped slots hold that constructor's arguments, and invoke casts them back by kind. For
 * kind 0, invoke passes the category item to its click callback and, unless the item reports
 * expanded, launches a scroll of the list to index in the given scope. For any other kind, invoke
 * writes index into a shared selected-index state and reports the cart item and optional upselling
 * choice, ignoring repeat taps on the already selected index.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.swbusiness.data.CategoryFilterItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CategoryFilterAction : () -> Unit {
    // 0: category filter click, otherwise: upselling option selection
    private val kind: Int
    private val index: Int
    /**
     * These slots mean different things per kind, so the casts in invoke must follow the exact
     * order each constructor fills them.
     */
    private val primary: Any?
    private val secondary: Any?
    private val tertiary: Any?
    private val quaternary: Any?

    constructor(
        onClick: (CategoryFilterItem) -> Unit,
        item: CategoryFilterItem,
        scope: CoroutineScope,
        listState: LazyListState,
        index: Int
    ) {
        this.kind = 0
        this.index = index
        this.primary = onClick
        this.secondary = item
        this.tertiary = scope
        this.quaternary = listState
    }

    constructor(
        index: Int,
        selectedIndex: MutableState<Int>,
        onCategorySelected: (ShoppingCartItem, ShoppingCartUpselling?) -> Unit,
        cartItem: ShoppingCartItem,
        upsellingItem: ShoppingCartUpselling?
    ) {
        this.kind = 1
        this.index = index
        this.primary = selectedIndex
        this.secondary = onCategorySelected
        this.tertiary = cartItem
        this.quaternary = upsellingItem
    }

    override operator fun invoke(): Unit {
        return when (kind) {
            0 -> {
                val onClick = primary as (CategoryFilterItem) -> Unit
                val item = secondary as CategoryFilterItem
                val scope = tertiary as CoroutineScope
                val listState = quaternary as LazyListState

                onClick(item)

                // isExpand is read after onClick has run, so whether the list scrolls depends on
                // the item's state once the callback returns.
                if (!item.isExpand) {
                    scope.launch { listState.animateScrollToItem(index) }
                }

                Unit
            }
            else -> {
                val selectedIndex = primary as MutableState<Int>
                val onCategorySelected = secondary as (ShoppingCartItem, ShoppingCartUpselling?) -> Unit
                val cartItem = tertiary as ShoppingCartItem
                val upsellingItem = quaternary as ShoppingCartUpselling?

                if (selectedIndex.value == index) {
                    // Tapping the option that is already selected, e.g. index 2 while the state
                    // holds 2, does nothing and skips the callback.
                    return Unit
                }
                // The state is updated before the callback, so anything reading selectedIndex
                // during the callback already sees the new index.
                selectedIndex.value = index
                onCategorySelected(cartItem, upsellingItem)
                return Unit
            }
        }
    }
}
