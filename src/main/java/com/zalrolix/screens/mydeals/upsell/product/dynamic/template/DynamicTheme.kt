/*
 * Pairs a theme name with its text colour string.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

data class DynamicTheme(
    val themeName: String,
    val textColor: String
)
