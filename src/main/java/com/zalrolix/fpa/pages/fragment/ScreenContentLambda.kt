/*
 * Builds screen content chosen by index, and the index decides how first, second and third are
 * cast. Index 0 registers a list route and a detail route on the NavGraphBuilder passed in as p1.
 * Any other index hands the query's current value to the search callback and then hides the
 * keyboard.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.zalrolix.fpa.pages.composepage.AccessoryDetail
import com.zalrolix.fpa.pages.composepage.AccessoryList
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.ucd.model.AddToCartResponse

// Builder blocks for the accessories navigation graph and keyboard actions, selected by index.
// (The size grid and search result list that this class also held in compiled form are
// MakeItBiggerPage's BottomSelectSize and SearchFragment's result list.)
class ScreenContentLambda(val first: Any?, val index: Int, val second: Any?, val third: Any?) : Function1<Any?, Unit> {

    /**
     * Always selects index 2 and stores query as first, the keyboard controller as second and
     * onSearch as third, the slot order the else branch reads back.
     */
    constructor(onSearch: Function1<*, *>, query: MutableState<*>, keyboardController: SoftwareKeyboardController?) : this(query, 2, keyboardController, onSearch)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?) {
        when (this.index) {
            0 -> {
                val viewModel = first as AccessoryViewModel
                val navController = second as NavHostController
                val onNext = third as (AddToCartResponse) -> Unit
                val builder = p1 as NavGraphBuilder
                builder.composable("list") {
                    AccessoryList(viewModel, CallbackDispatcher(0, viewModel, navController))
                }
                // A missing optionId argument becomes an empty id, not null.
                builder.composable("detail/{optionId}") { entry ->
                    AccessoryDetail(viewModel, entry.arguments?.getString("optionId").orEmpty(), onNext)
                }
            }
            else -> {
                val onSearch = third as Function1<Any?, Any?>
                val query = first as MutableState<*>
                val softwareKeyboardController = second as SoftwareKeyboardController?
                onSearch.invoke(query.value)
                // Runs only after the search call returns, and is skipped when no controller is
                // present.
                softwareKeyboardController?.hide()
            }
        }
    }
}
