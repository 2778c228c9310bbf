package com.zalrolix.fp.commonbusiness.springboard

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner

object DrawerSpringBoardComposer {

    /**
     * 为给定的 ComposeView 注入 Drawer Spring Board UI
     */
    @JvmStatic
    fun setupWithViewModel(
        composeView: androidx.compose.ui.platform.ComposeView?,
        viewModel: DrawerSpringBoardViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        // A null view is ignored, so callers may pass a view that was not found.
        composeView ?: return

        /* ---- set content ---- */
        composeView.setContent {
            MdsTheme {
                // Recomposes whenever the view model publishes a new item list.
                val items by viewModel.items.collectAsState()

                // Gives the drawer content the caller's lifecycle owner instead of the one
                // resolved from the view tree.
                CompositionLocalProvider(
                    LocalLifecycleOwner provides lifecycleOwner
                ) {
                    DrawerSpringBoard(items = items, imageLoader = FpImageLoader())
                }
            }
        }
    }
}
