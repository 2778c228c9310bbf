/*
 * Turns a pill click into a coroutine on the given scope that calls pillSelectedInitView with the
 * fragment, the pill and the grid state, so invoke returns without waiting for it.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.zalrolix.ucd.model.categorys.CategoryPill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CategoryPillClickHandler(
    private val scope: CoroutineScope,
    private val fragment: ProductsByCategoryCodeFragment,
    private val gridState: LazyGridState
) : (CategoryPill) -> Unit {

    override fun invoke(pill: CategoryPill) {
        scope.launch {

            pillSelectedInitView(fragment, pill, gridState)
        }

    }
}
