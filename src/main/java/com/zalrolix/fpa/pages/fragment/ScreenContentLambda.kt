package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavGraphBuilderKt

import com.zalrolix.fpa.viewmodel.AccessoryViewModel

// Builder blocks for navigation graphs, lazy lists and keyboard actions, selected by index.
class ScreenContentLambda(val first: Any?, val index: Int, val second: Any?, val third: Any?) : Function1<Any?, Unit> {

    /**
     * The list and the callbacks are stored as first, second and third, with onAction in second
     * and onSelect in third. invoke reads them back in that same swapped layout under index 3.
     */
    constructor(list: List<*>, onSelect: Function1<*, *>, onAction: Function1<*, *>) : this(list, 3, onAction, onSelect)

    /**
     * query goes in first, keyboardController in second and onSearch in third, under index 2.
     */
    constructor(onSearch: Function1<*, *>, query: MutableState<*>, keyboardController: SoftwareKeyboardController?) : this(query, 2, keyboardController, onSearch)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?) {
        when (this.index) {
            0 -> {
                val viewModel = first as AccessoryViewModel
                val navController = second as NavHostController
                val onNext = third as Function1<*, *>
                val builder = p1 as NavGraphBuilder
                // Two destinations are registered, "list" and "detail/{optionId}". Navigating to
                // the detail route needs an optionId segment.
                NavGraphBuilderKt.`composable$default`(builder, "list", null, null, null, null, null, null, null,
                    ComposableLambdaKt.composableLambdaInstance(-1783123153, true, AccessoryDestinationLambda(viewModel, navController, 0)), 254, null)
                NavGraphBuilderKt.`composable$default`(builder, "detail/{optionId}", null, null, null, null, null,
                    null, null, ComposableLambdaKt.composableLambdaInstance(1576186342, true, AccessoryDestinationLambda(viewModel, onNext, 1)),
                    254, null)
            }
            1 -> {
                val items = first as List<*>
                val selection = second as MutableState<*>
                val details = third as List<*>
                val lazyGridScope = p1 as LazyGridScope
                // The grid gets exactly one cell per entry in items. selection and details are
                // read by the cell lambda at whatever index it is given.
                lazyGridScope.items(items.size, null, null,
                    `MakeItBiggerPageKt$BottomSelectSize$lambda$0$0$0$0$$inlined$itemsIndexed$default$3`(items),
                    ComposableLambdaKt.composableLambdaInstance(-1942245546, true,
                        `MakeItBiggerPageKt$BottomSelectSize$lambda$0$0$0$0$$inlined$itemsIndexed$default$4`(items, selection, details)))
            }
            2 -> {
                val onSearch = third as Function1<Any?, Any?>
                val query = first as MutableState<*>
                val softwareKeyboardController = second as SoftwareKeyboardController?
                onSearch.invoke(query.value)
                softwareKeyboardController?.hide()
            }
            else -> {
                val list = first as List<*>
                val onSelect = third as Function1<*, *>
                val onAction = second as Function1<*, *>
                val lazyListScope = p1 as LazyListScope
                // The fixed header item always comes first, so the result rows start at list
                // position 1. An empty list still shows the header.
                LazyListScope.`item$default`(lazyListScope, null, null, `ComposableSingletons$SearchFragmentKt`.a, 3, null)
                LazyListScope.`items$default`(lazyListScope, list.size, null, null,
                    ComposableLambdaKt.composableLambdaInstance(1617956493, true, SearchResultItemLambda(list, onSelect, onAction)), 6, null)
            }
        }
    }
}
