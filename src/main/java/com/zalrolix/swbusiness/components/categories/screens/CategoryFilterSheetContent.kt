/*
 * Supplies the body of a category filter bottom sheet as a Function3 over ColumnScope, Composer
 * and changed flags. Branch 0 wires CategoryFilterView to ProductsByCategoryCodeFragment action
 * classes, and any other branch wires it to ProductsByCategoryCodeFragmentV2 ones. The sheet
 * height (378 or 500 dp) and the BooleanStateSetter variant also follow the branch.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalrolix.swbusiness.SwbBaseFragment
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterView
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function3

class CategoryFilterSheetContent(
    val data: CategoryFilterViewData,
    val fragment: SwbBaseFragment,
    val scope: CoroutineScope,
    val gridState: LazyGridState,
    val expandedState: MutableState<Boolean>,
    val branch: Int
) : Function3<ColumnScope, Composer, Int, Unit> {

    // Bottom sheet body; invoke() runs it with the composer it receives
    private val content: @Composable ColumnScope.() -> Unit = {
        val dpVal: Float = if (branch == 0) 378F else 500F
        val modifier = Modifier.height(dpVal.dp)
        when (branch) {
            0 -> {
                // Throws ClassCastException if branch 0 is paired with another fragment type, so
                // callers must match the branch to the fragment class.
                val frgmt = fragment as ProductsByCategoryCodeFragment
                // Each callback is remembered against the objects it captures, so recompositions
                // reuse one instance until those change; expandedState is not a key, so a new
                // MutableState would keep the old callback.
                CategoryFilterView(
                    modifier = modifier,
                    filterViewData = data,
                    onSelect = remember(frgmt) { ProductsFragmentAction(frgmt, 4) },
                    onLoading = remember(frgmt) { ComposeScreenLambda(frgmt, 1) },
                    onReset = remember(scope, frgmt, gridState) {
                        // Reset and apply differ only in argument order, which selects a different
                        // FilterApplyAction constructor.
                        FilterApplyAction(scope, frgmt, expandedState, gridState)
                    },
                    onApply = remember(frgmt, scope, gridState) {
                        FilterApplyAction(frgmt, scope, expandedState, gridState)
                    },
                    onExpandSelect = remember { BooleanStateSetter(expandedState, 2) }
                )
            }

            else -> {
                val fragmentV2 = (fragment as ProductsByCategoryCodeFragmentV2)
                CategoryFilterView(
                    modifier = modifier,
                    filterViewData = data,
                    onSelect = remember(fragmentV2) { ProductsV2ActionLambda(fragmentV2, 2) },
                    onLoading = remember(fragmentV2) { ProductsByCategoryLambda(fragmentV2, 1) },
                    onReset = remember(scope, fragmentV2, gridState) {
                        // As in branch 0, the argument order picks the reset or apply constructor
                        // of ProductsV2FilterLambda.
                        ProductsV2FilterLambda(scope, fragmentV2, expandedState, gridState)
                    },
                    onApply = remember(fragmentV2, scope, gridState) {
                        ProductsV2FilterLambda(fragmentV2, scope, expandedState, gridState)
                    },
                    onExpandSelect = remember { BooleanStateSetter(expandedState, 4) }
                )
            }
        }
    }

    /**
     * A composable ColumnScope lambda takes the receiver, the Composer and the changed Int at
     * runtime, which the unchecked cast relies on.
     */
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as Function3<ColumnScope, Composer, Int, Unit>).invoke(p1, p2, p3)
    }
}
