/*
 * Connects Braintree 3D Secure to the pay helper's token and lifecycle events. When a token
 * arrives, a new client is built. The launcher is built in onCreate. handlePaymentAuthRequest then
 * sends each auth request one of three ways: to a challenge launch, to a nonce for the listener,
 * or to an error. The launcher must exist before any request is handled, and the client must be
 * set before it is read. The companion map turns string shipping codes into 3DS shipping methods.
 */
package com.zalrolix.pay.braintreepayments.threedsecure

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.pay.threedsecure.ThreeDSecureCallbacks
import com.braintreepayments.api.threedsecure.ThreeDSecureClient
import com.braintreepayments.api.threedsecure.ThreeDSecureLauncher
import com.braintreepayments.api.threedsecure.ThreeDSecurePaymentAuthRequest
import com.braintreepayments.api.threedsecure.ThreeDSecureShippingMethod
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.exception.ThreeDSecureException

class ThreeDSecureHelper(
    activity: FragmentActivity,
    listener: BraintreePayListener,
) : BasePayHelper(activity, listener) {

    /**
     * Lateinit and assigned only in onTokenReceived, so reading it before a token arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var client: ThreeDSecureClient
    /**
     * Assigned in onCreate, so handlePaymentAuthRequest must not run before the lifecycle has
     * created this helper.
     */
    private lateinit var launcher: ThreeDSecureLauncher

    /** A challenge is launched; a request that needs none hands its nonce on; a failure reaches the listener. */
    fun handlePaymentAuthRequest(paymentAuthRequest: ThreeDSecurePaymentAuthRequest, callback: ThreeDSecureCallback) {
        // The three branches cover every request subtype handled here; only ReadyToLaunch and
        // LaunchNotRequired call the callback.
        when (paymentAuthRequest) {
            is ThreeDSecurePaymentAuthRequest.ReadyToLaunch -> {
                // The callback fires before the challenge is launched, so it runs ahead of any
                // challenge result.
                callback.onAuthenticationComplete()
                launcher.launch(paymentAuthRequest)
            }
            is ThreeDSecurePaymentAuthRequest.LaunchNotRequired -> {
                callback.onAuthenticationComplete()
                listener.onNonceReceived(paymentAuthRequest.nonce)
            }
            is ThreeDSecurePaymentAuthRequest.Failure -> listener.onError(ThreeDSecureException(paymentAuthRequest.error))
        }
    }

    override fun onTokenReceived(token: String) {
        // Each new token replaces the previous client.
        this.client = ThreeDSecureClient(activity, token)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Built with this helper wrapped in ThreeDSecureCallbacks, so launcher results come back
        // to this instance.
        launcher = ThreeDSecureLauncher(
            activity,
            ThreeDSecureCallbacks(this@ThreeDSecureHelper)
        )
    }

    /**
     * A code outside "1" to "6" gets null from this map, for example "7" or an empty string.
     */
    companion object {
        // Shipping method codes mapped to 3DS shipping methods.
        @JvmField
        val shippingMethods: Map<String, ThreeDSecureShippingMethod> = mapOf(
            "1" to ThreeDSecureShippingMethod.SAME_DAY,
            "2" to ThreeDSecureShippingMethod.EXPEDITED,
            "3" to ThreeDSecureShippingMethod.PRIORITY,
            "4" to ThreeDSecureShippingMethod.GROUND,
            "5" to ThreeDSecureShippingMethod.ELECTRONIC_DELIVERY,
            "6" to ThreeDSecureShippingMethod.SHIP_TO_STORE
        )
    }
}
