/*
 * Immutable record of three strings: guid, cart id and date-time text.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

data class AIFilterUploadResult(
    val guid: String,
    val cartId: String,
    val dateTime: String,
)
