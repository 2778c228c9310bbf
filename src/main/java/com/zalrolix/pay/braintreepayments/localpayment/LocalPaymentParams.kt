/*
 * Inputs for a local payment beyond the base params: method, payer name and contacts, billing
 * address, country and a payment ID callback; every field starts null.
 */
package com.zalrolix.pay.braintreepayments.localpayment

import com.alnoro.jallator.workflow.pages.payment.PaymentIdHandler
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.braintreepayments.BasePaymentParams

class LocalPaymentParams : BasePaymentParams() {
    var paymentMethod: PaymentMethod? = null
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var billingAddress: PaymentIdHandler? = null
    var country: String? = null
    var paymentIdCallback: PaymentIdCallBack? = null
}
