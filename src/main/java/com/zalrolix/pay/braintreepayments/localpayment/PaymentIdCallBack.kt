package com.zalrolix.pay.braintreepayments.localpayment

/**
 * Callback interface that receives a payment ID.
 */
interface PaymentIdCallBack {
    /**
     * Called with the payment ID.
     *
     * @param paymentId The payment identifier
     */
    fun onPaymentIdReceived(paymentId: String)
}
