/*
 * Order data handed to each provider's trackPurchase; each provider chooses which fields it
 * forwards.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

data class AttributionPurchase(
    val orderId: String,
    val grandTotal: Float,
    val currency: String,
    val tax: Float,
    val shipping: Float,
    val isNewUser: Boolean,
    val isFpSystemNewUser: Boolean,
    val adjDeeplink: String?,
)
