/*
 * Bundles the token provider, return URL, optional deep-link scheme and optional payment callback
 * that PayHelper receives.
 */
package com.zalrolix.pay.braintreepayments

import com.zalrolix.pay.braintreepayments.token.FPBtProvider

data class BtConfigure(
    val btProvider: FPBtProvider,
    val appLinkReturnUrl: String,
    val deepLinkFallbackUrlScheme: String?,
    val paymentCallback: PaymentCallback?,
)
