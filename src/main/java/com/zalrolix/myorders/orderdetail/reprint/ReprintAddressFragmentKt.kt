@file:JvmName("ReprintAddressFragmentKt")

package com.zalrolix.myorders.orderdetail.reprint

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

@Composable
fun NavigationPage(
    viewModel: ReprintAddressViewModel,
    onConfirmAddress: () -> Unit,
    onNewAddress: () -> Unit,
    onChat: () -> Unit,
    onWait: () -> Unit
) {
    val navController = rememberNavController()
    // There is a single destination, "main". The same route name is passed into ReprintAddress.
    NavHost(navController, startDestination = "main") {
        composable("main") {
            ReprintAddress("main", navController, viewModel, onConfirmAddress, onNewAddress, onChat, onWait)
        }
    }
}
