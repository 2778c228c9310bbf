// Stand-in for the Braintree SDK v5 Venmo module (payment processing, not served here). It pays nothing:
// auth requests fail, the launcher opens no app, a return to the app has no result, and no nonce is made.
package com.braintreepayments.api.venmo

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.core.PaymentMethodNonce

private fun unavailable() = UnsupportedOperationException("Venmo through Braintree is not available in this build")

class VenmoAccountNonce(string: String, isDefault: Boolean) : PaymentMethodNonce(string, isDefault)

enum class VenmoPaymentMethodUsage { MULTI_USE }

class VenmoRequest(val paymentMethodUsage: VenmoPaymentMethodUsage) {
    var displayName: String? = null
    var totalAmount: String? = null
    var isFinalAmount = false
    var shouldVault = false
    var profileId: String? = null
}

sealed class VenmoPaymentAuthRequest {
    class ReadyToLaunch : VenmoPaymentAuthRequest()
    class Failure(val error: Exception) : VenmoPaymentAuthRequest()
}

fun interface VenmoPaymentAuthRequestCallback {
    fun onVenmoPaymentAuthRequest(paymentAuthRequest: VenmoPaymentAuthRequest)
}

sealed class VenmoPendingRequest {
    class Started(val pendingRequestString: String) : VenmoPendingRequest()
    class Failure(val error: Exception) : VenmoPendingRequest()
}

sealed class VenmoPaymentAuthResult {
    class Success : VenmoPaymentAuthResult()
    class Failure(val error: Exception) : VenmoPaymentAuthResult()
    object NoResult : VenmoPaymentAuthResult()
}

sealed class VenmoResult {
    class Success(val nonce: VenmoAccountNonce) : VenmoResult()
    class Failure(val error: Exception) : VenmoResult()
    object Cancel : VenmoResult()
}

fun interface VenmoTokenizeCallback {
    fun onVenmoResult(result: VenmoResult)
}

class VenmoClient(context: Context, authorization: String, appLinkReturnUrl: Uri, profileId: String?) {
    fun createPaymentAuthRequest(context: Context, request: VenmoRequest, callback: VenmoPaymentAuthRequestCallback) {
        // Always gives Failure in this stub, which checks nothing, whereas the SDK checks that
        // Venmo is enabled and can answer ReadyToLaunch.
        callback.onVenmoPaymentAuthRequest(VenmoPaymentAuthRequest.Failure(unavailable()))
    }

    fun tokenize(paymentAuthResult: VenmoPaymentAuthResult.Success, callback: VenmoTokenizeCallback) {
        callback.onVenmoResult(VenmoResult.Failure(unavailable()))
    }
}

class VenmoLauncher(activity: FragmentActivity) {
    /**
     * Always gives Failure here, whereas the SDK opens the Venmo app or a browser and returns
     * Started.
     */
    fun launch(activity: FragmentActivity, paymentAuthRequest: VenmoPaymentAuthRequest.ReadyToLaunch): VenmoPendingRequest =
        VenmoPendingRequest.Failure(unavailable())

    fun restorePendingRequest(pendingRequestString: String) {
    }

    /**
     * Ignores the intent and always gives NoResult.
     */
    fun handleReturnToApp(pendingRequest: VenmoPendingRequest.Started, intent: Intent?): VenmoPaymentAuthResult =
        VenmoPaymentAuthResult.NoResult
}
