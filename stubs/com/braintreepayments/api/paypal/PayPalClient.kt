// Stand-in for the Braintree SDK v5 PayPal module (payment processing, not served here). It pays nothing:
// auth requests fail, the launcher opens no browser, a return to the app has no result, and no nonce is made.
package com.braintreepayments.api.paypal

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.core.PaymentMethodNonce

private fun unavailable() = UnsupportedOperationException("PayPal through Braintree is not available in this build")

class PayPalAccountNonce(string: String, isDefault: Boolean) : PaymentMethodNonce(string, isDefault)

enum class PayPalPaymentIntent { AUTHORIZE }

enum class PayPalPaymentUserAction { USER_ACTION_COMMIT }

class PayPalCheckoutRequest(val amount: String, val hasUserLocationConsent: Boolean) {
    var displayName: String? = null
    var intent: PayPalPaymentIntent? = null
    var currencyCode: String? = null
    var shouldOfferPayLater = false
    var userAction: PayPalPaymentUserAction? = null
    var isShippingAddressRequired = false
}

sealed class PayPalPaymentAuthRequest {
    class ReadyToLaunch : PayPalPaymentAuthRequest()
    class Failure(val error: Exception) : PayPalPaymentAuthRequest()
}

fun interface PayPalPaymentAuthCallback {
    fun onPayPalPaymentAuthRequest(paymentAuthRequest: PayPalPaymentAuthRequest)
}

sealed class PayPalPendingRequest {
    class Started(val pendingRequestString: String) : PayPalPendingRequest()
    class Failure(val error: Exception) : PayPalPendingRequest()
}

sealed class PayPalPaymentAuthResult {
    class Success : PayPalPaymentAuthResult()
    class Failure(val error: Exception) : PayPalPaymentAuthResult()
    object NoResult : PayPalPaymentAuthResult()
}

sealed class PayPalResult {
    class Success(val nonce: PayPalAccountNonce) : PayPalResult()
    class Failure(val error: Exception) : PayPalResult()
    object Cancel : PayPalResult()
}

fun interface PayPalTokenizeCallback {
    fun onPayPalResult(payPalResult: PayPalResult)
}

class PayPalClient(context: Context, authorization: String, appLinkReturnUrl: Uri, deepLinkFallbackUrlScheme: String?) {
    fun createPaymentAuthRequest(context: Context, request: PayPalCheckoutRequest, callback: PayPalPaymentAuthCallback) {
        callback.onPayPalPaymentAuthRequest(PayPalPaymentAuthRequest.Failure(unavailable()))
    }

    fun tokenize(paymentAuthResult: PayPalPaymentAuthResult.Success, callback: PayPalTokenizeCallback) {
        callback.onPayPalResult(PayPalResult.Failure(unavailable()))
    }
}

class PayPalLauncher(activity: FragmentActivity) {
    /**
     * The SDK's launcher opens PayPal in a browser and returns Started; this stub returns Failure
     * every time.
     */
    fun launch(activity: FragmentActivity, paymentAuthRequest: PayPalPaymentAuthRequest.ReadyToLaunch): PayPalPendingRequest =
        PayPalPendingRequest.Failure(unavailable())

    fun restorePendingRequest(pendingRequestString: String) {
    }

    /**
     * The SDK reads the return intent's URL to give Success or Failure; this stub ignores the
     * intent.
     */
    fun handleReturnToApp(pendingRequest: PayPalPendingRequest.Started, intent: Intent?): PayPalPaymentAuthResult =
        PayPalPaymentAuthResult.NoResult
}
