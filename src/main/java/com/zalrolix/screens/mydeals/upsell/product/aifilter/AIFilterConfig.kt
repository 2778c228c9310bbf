/*
 * Immutable AI filter settings, built by loadAIFilterConfig from a product's ai_filter JSON and
 * handed to the view model.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

data class AIFilterConfig(
    val enableGenerate: Boolean,
    val averageDuration: Int,
    val hintText: String,
    val loading: AIFilterLoadingConfig?,
    val error: AIFilterErrorConfig?,
    val banner: String?,
)
