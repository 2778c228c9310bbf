/*
 * Supplies the two composable destinations of the accessory navigation graph, and both use the
 * same view model. The list destination turns its events into calls on the shared navigation
 * controller: Navigate pushes the detail route and Back pops the stack. The detail destination
 * reads the option id from the back stack entry and passes its events straight to the caller's
 * callback.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalrolix.fpa.pages.composepage.AccessoryDetail
import com.zalrolix.fpa.pages.composepage.AccessoryList
import com.zalrolix.fpa.viewmodel.AccessoryViewModel

class AccessoryNavContent(
    private val viewModel: AccessoryViewModel,
    private val navController: NavHostController,
    private val onDetailEvent: (AccessoryEvent) -> Unit,
) {

    val listDestination: @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, _ ->
        AccessoryList(
            viewModel = viewModel,
            onEvent = { event ->
                when (event) {
                    is AccessoryEvent.Navigate -> {
                        navController.navigate(
                            EntitySelectScreen.DETAIL.route(event.route)
                        )
                    }
                    is AccessoryEvent.Back -> {
                        navController.popBackStack()
                    }
                }
            }
        )
    }

    /**
     * If the arguments bundle or its optionId key is missing, the id becomes an empty string, so
     * the detail page is still composed instead of the call failing.
     */
    val detailDestination: @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit = { _, backStackEntry ->
        val optionId = backStackEntry.arguments?.getString("optionId") ?: ""
        AccessoryDetail(
            viewModel = viewModel,
            optionId = optionId,
            onEvent = onDetailEvent
        )
    }
}
