package com.zalrolix.pay.braintreepayments.card

import com.zalrolix.pay.braintreepayments.BasePaymentParams

/**
 * Card fields read by CardPayHelper.buildCard; all optional and null by default.
 */
class CardPaymentParams: BasePaymentParams() {
    /** Card number; surrounding whitespace is trimmed before tokenizing. */
    var number: String? = null

    /** Expiry date; the month is the part before '/'. */
    var expiry: String? = null

    /** Card security code; a blank value is sent as none. */
    var cvv: String? = null
}
