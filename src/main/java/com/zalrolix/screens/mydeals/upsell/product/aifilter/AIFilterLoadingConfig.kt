/*
 * Immutable pair of title and subtitle strings with data-class equality and copy.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

data class AIFilterLoadingConfig(
    val title: String,
    val subTitle: String,
)
