package com.alnoro.jallator.workflow.pages.payment

import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback

internal class ThreeDSecureSuccessCallback(private val activity: PaymentActivity) : ThreeDSecureCallback {
    /**
     * Marks the card and the Google Pay nonce as verified, so the returned nonce checks out.
     */
    override fun onAuthenticationComplete() {
        activity.is3DSVerified = true
        activity.isGooglePay3DSVerified = true
    }
}
