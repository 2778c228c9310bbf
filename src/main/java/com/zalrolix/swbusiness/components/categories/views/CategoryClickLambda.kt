/*
 * Wraps one of three zero-argument click actions in a reusable function object. dispatchType picks
 * the action, and its inputs come from two untyped slots, so callers must pair each dispatch code
 * with matching payload types.
 */
package com.zalrolix.swbusiness.components.categories.views

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.ProductItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按固定索引分发的点击回调：0 回到顶部，1 子分类点击，其他 商品点击
 */
class CategoryClickLambda(
    private val dispatchType: Int,
    private val payload: Any,
    private val extraPayload: Any
) : () -> Any {
    /**
     * Returns the launched Job for type 0 and the callback's Unit otherwise. A payload of the
     * wrong type throws ClassCastException only when the click fires, not at construction.
     */
    override fun invoke(): Any {
        return when (dispatchType) {
            0 -> {
                val scope = payload as CoroutineScope
                val state = extraPayload as LazyGridState
                scope.launch { state.animateScrollToItem(0) }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val function = payload as (CategoryFilterItem) -> Unit
                val typeParam = extraPayload as CategoryFilterItem
                function.invoke(typeParam)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val function = payload as (ProductItem) -> Unit
                val product = extraPayload as ProductItem
                function.invoke(product)
            }
        }
    }
}
