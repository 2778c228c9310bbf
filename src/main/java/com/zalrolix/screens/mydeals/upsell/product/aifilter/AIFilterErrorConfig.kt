/*
 * Texts for the error dialog, read from ai_filter.error; each one is empty when absent.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

data class AIFilterErrorConfig(
    val title: String,
    val subTitle: String,
    val buttonTitle: String,
)
