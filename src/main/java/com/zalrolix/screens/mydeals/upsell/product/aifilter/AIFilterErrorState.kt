/*
 * An error as shown to the user: its title, message and button label.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

data class AIFilterErrorState(
    val title: String,
    val message: String,
    val buttonTitle: String,
)
