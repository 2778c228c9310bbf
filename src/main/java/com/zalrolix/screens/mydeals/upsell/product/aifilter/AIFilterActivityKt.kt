/*
 * Shows the full-screen loading view only while the view model's loading flow is true, taking its
 * texts from the loaded config.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun AIFilterLoadingOverlay(viewModel: AIFilterViewModel) {
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val config by viewModel.config.collectAsStateWithLifecycle()
    if (loading) {
        // Before config arrives, or without a loading section, both texts are empty. The config's
        // title feeds subtitle and its subTitle feeds desc.
        AIFilterLoadingScreen(
            subtitle = config?.loading?.title.orEmpty(),
            desc = config?.loading?.subTitle.orEmpty(),
        )
    }
}
