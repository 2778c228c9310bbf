/*
 * Adapts Braintree's local payment tokenize callback by forwarding each result unchanged to
 * handleLocalPaymentResult of the LocalPaymentHelper it was built with.
 */
package com.zalrolix.pay.braintreepayments.localpayment

import com.braintreepayments.api.localpayment.LocalPaymentResult
import com.braintreepayments.api.localpayment.LocalPaymentTokenizeCallback

internal class LocalPaymentResultCallback(private val localPaymentHelper: LocalPaymentHelper) : LocalPaymentTokenizeCallback {
    override fun onLocalPaymentResult(localPaymentResult: LocalPaymentResult) {
        localPaymentHelper.handleLocalPaymentResult(localPaymentResult)
    }
}
