/*
 * Holds the shared price and currency; reading price before it is set throws
 * UninitializedPropertyAccessException.
 */
package com.zalrolix.pay.braintreepayments

import java.math.BigDecimal

open class BasePaymentParams {
    lateinit var price: BigDecimal
    var currency: String? = null
}
