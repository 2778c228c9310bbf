/*
 * PayPal params: pay later defaults to off, and the empty display name default is sent as null.
 */
package com.zalrolix.pay.braintreepayments.paypal

import com.zalrolix.pay.braintreepayments.BasePaymentParams

class PaypalPaymentParams : BasePaymentParams() {
    var shouldOfferPayLater: Boolean = false
    var displayName: String? = ""
}
