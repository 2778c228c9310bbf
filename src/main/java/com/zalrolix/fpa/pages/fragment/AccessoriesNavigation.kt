/*
 * Builds the navigation host for the accessories flow. It starts at route "list" and fills the
 * graph through ScreenContentLambda with the shared view model. A launched effect keyed on the
 * controller reports each back stack change to onPageChange.
 */
@file:JvmName("AccessoriesFragmentKt")

package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.ucd.model.AddToCartResponse
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun NavigationPage(
    onPageChange: (String?) -> Unit,
    goNext: (AddToCartResponse) -> Unit,
    model: AccessoryViewModel = viewModel()
) {

    val navController = rememberNavController()

    // 监听页面栈变化
    LaunchedEffect(key1 = navController) {
        navController.currentBackStackEntryFlow
            .distinctUntilChanged()
            .collect {
                // Reads the controller's current destination rather than the emitted entry, so a
                // null route is possible.
                onPageChange(navController.currentDestination?.route)
            }
    }

    NavHost(navController = navController, startDestination = "list") {
        ScreenContentLambda(model, 0, navController, goNext)(this)
    }
}
