/*
 * Declares the single hook a caller gets during 3D Secure authentication.
 */
package com.zalrolix.pay.braintreepayments.threedsecure

interface ThreeDSecureCallback {

    fun onAuthenticationComplete()
}
