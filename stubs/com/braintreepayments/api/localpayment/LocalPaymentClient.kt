// Stand-in for the Braintree SDK v5 local payment module (iDEAL, Sofort... payment processing, not served
// here). It pays nothing: auth requests fail, the launcher opens no bank page, a return to the app has no
// result, and no nonce is made.
package com.braintreepayments.api.localpayment

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.core.PaymentMethodNonce
import com.braintreepayments.api.core.PostalAddress

private fun unavailable() = UnsupportedOperationException("local payments through Braintree are not available in this build")

class LocalPaymentNonce(string: String, isDefault: Boolean) : PaymentMethodNonce(string, isDefault)

class LocalPaymentRequest(val hasUserLocationConsent: Boolean) {
    var paymentType: String? = null
    var amount: String? = null
    var currencyCode: String? = null
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var phone: String? = null
    var address: PostalAddress? = null
    var paymentTypeCountryCode: String? = null
    var isShippingAddressRequired: Boolean = false
}

class LocalPaymentAuthRequestParams(val paymentId: String?)

sealed class LocalPaymentAuthRequest {
    class ReadyToLaunch(val requestParams: LocalPaymentAuthRequestParams) : LocalPaymentAuthRequest()
    class Failure(val error: Exception) : LocalPaymentAuthRequest()
}

fun interface LocalPaymentAuthCallback {
    fun onLocalPaymentAuthRequest(paymentAuthRequest: LocalPaymentAuthRequest)
}

sealed class LocalPaymentPendingRequest {
    class Started(val pendingRequestString: String) : LocalPaymentPendingRequest()
    class Failure(val error: Exception) : LocalPaymentPendingRequest()
}

sealed class LocalPaymentAuthResult {
    class Success : LocalPaymentAuthResult()
    class Failure(val error: Exception) : LocalPaymentAuthResult()
    object NoResult : LocalPaymentAuthResult()
}

sealed class LocalPaymentResult {
    class Success(val nonce: LocalPaymentNonce) : LocalPaymentResult()
    class Failure(val error: Exception) : LocalPaymentResult()
    object Cancel : LocalPaymentResult()
}

fun interface LocalPaymentTokenizeCallback {
    fun onLocalPaymentResult(localPaymentResult: LocalPaymentResult)
}

class LocalPaymentClient(context: Context, authorization: String, returnUrlScheme: String?) {
    fun createPaymentAuthRequest(request: LocalPaymentRequest, callback: LocalPaymentAuthCallback) {
        callback.onLocalPaymentAuthRequest(LocalPaymentAuthRequest.Failure(unavailable()))
    }

    fun tokenize(context: Context, paymentAuthResult: LocalPaymentAuthResult.Success, callback: LocalPaymentTokenizeCallback) {
        callback.onLocalPaymentResult(LocalPaymentResult.Failure(unavailable()))
    }
}

class LocalPaymentLauncher {
    /**
     * The SDK's launcher opens the bank's page and returns Started; this stub returns Failure
     * every time.
     */
    fun launch(activity: FragmentActivity, paymentAuthRequest: LocalPaymentAuthRequest.ReadyToLaunch): LocalPaymentPendingRequest =
        LocalPaymentPendingRequest.Failure(unavailable())

    /**
     * The SDK reads the return intent to give Success or Failure; this stub ignores the intent.
     */
    fun handleReturnToApp(pendingRequest: LocalPaymentPendingRequest.Started, intent: Intent?): LocalPaymentAuthResult =
        LocalPaymentAuthResult.NoResult
}
