/*
 * Mutable holder for the SEPA details that startPayment copies into its request, with every field
 * allowed to be null.
 */
package com.zalrolix.pay.braintreepayments.sepa

import com.zalrolix.pay.braintreepayments.BasePaymentParams

class SEPAPaymentParams : BasePaymentParams() {
    var customerId: String? = null
    var iban: String? = null
    var accountHolderName: String? = null
    var countryCode: String? = null

}
