package com.alnoro.jallator.workflow.pages.payment

import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback

internal class ThreeDSecureSuccessCallback(private val activity: PaymentActivity) : ThreeDSecureCallback {
    /**
     * Marks the nonce pending on the activity and ready through the static setter.
     */
    override fun onAuthenticationComplete() {
        activity.isPendingNonce = true
        PaymentActivity.setNonceReady(true)
    }
}
