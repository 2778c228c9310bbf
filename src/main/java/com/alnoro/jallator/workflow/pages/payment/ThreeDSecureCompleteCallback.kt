/*
 * When 3D Secure authentication completes, marks the activity as authenticated and dismisses its
 * progress dialog through dismissProgressSafely.
 */
package com.alnoro.jallator.workflow.pages.payment

import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback

internal class ThreeDSecureCompleteCallback(private val activity: PaymentActivity) : ThreeDSecureCallback {
    override fun onAuthenticationComplete() {
        activity.isAuthenticated = true
        activity.dismissProgressSafely()
    }
}
