/*
 * Holds the inputs for building a Braintree checkout form: the nonce and chosen payment method,
 * card and recharge details, the pay-later switch and the three 3D Secure nonce strings.
 */
package com.zalrolix.pay.params

import com.braintreepayments.api.core.PaymentMethodNonce
import com.zalrolix.pay.PaymentMethod

data class BtPayParams(
    val rechargeId: String?,
    @JvmField val payAgain: Boolean,
    @JvmField val referenceOrderId: String?,
    val nonce: PaymentMethodNonce?,
    val paymentMethod: PaymentMethod,
    val shouldRememberCard: Boolean,
    val is3DSecure: Boolean,
    val enablePaypalPayLater: Boolean,
    val ccMask: String?,
    val zipCode: String?,
    val serverNonce: String?,
    val clientNonce: String?,
    val expiredNonce: String?
)
