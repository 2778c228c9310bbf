package com.zalrolix.pay.braintreepayments

import com.braintreepayments.api.core.PaymentMethodNonce

interface BraintreePayListener {
    /**
     * Called when the payment fails.
     * @param error the failure cause
     */
    fun onError(error: Exception)
    /**
     * Default does nothing, so implementers override it only if needed.
     */
    fun onPaymentStarted() {}

    /**
     * Called with the payment method nonce.
     * @param nonce
     */
    fun onNonceReceived(nonce: PaymentMethodNonce)

    /**
     * Called when the user cancels a payment.
     */
    fun onCancel()
}
