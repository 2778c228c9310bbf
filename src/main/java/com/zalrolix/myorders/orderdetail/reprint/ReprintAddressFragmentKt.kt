@file:JvmName("ReprintAddressFragmentKt")

package com.zalrolix.myorders.orderdetail.reprint

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import com.zalrolix.gallerylib.local.fragment.FragmentLambda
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
    // Two destinations: "main" (the reprint options, with the address actions) and
    // "not_reprint" (with the chat and wait actions).
    NavHost(navController, startDestination = "main") {
        FragmentLambda(viewModel, onConfirmAddress, onNewAddress, navController, onChat, onWait, 1).invoke(this)
    }
}
