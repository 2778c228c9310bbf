// Stand-in for the Braintree SDK v5 Google Pay module (payment processing, not served here). It pays
// nothing: Google Pay is never ready, its parameters and auth requests fail, and no nonce is made.
package com.braintreepayments.api.googlepay

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.card.BinData
import com.braintreepayments.api.card.CardNonce

private fun unavailable() = UnsupportedOperationException("Google Pay through Braintree is not available in this build")

class GooglePayCardNonce(string: String, isDefault: Boolean, lastFour: String, binData: BinData, val isNetworkTokenized: Boolean) :
    CardNonce(string, isDefault, lastFour, binData)

enum class GooglePayTotalPriceStatus { TOTAL_PRICE_STATUS_FINAL }

class GooglePayRequest(val currencyCode: String?, val totalPrice: String, val totalPriceStatus: GooglePayTotalPriceStatus) {
    var isPhoneNumberRequired = false
    var isShippingAddressRequired = false
    var shippingAddressParameters: Any? = null
    var isEmailRequired = false
}

sealed class GooglePayReadinessResult {
    object ReadyToPay : GooglePayReadinessResult()
    class NotReadyToPay(val error: Exception?) : GooglePayReadinessResult()
}

fun interface GooglePayIsReadyToPayCallback {
    fun onGooglePayReadinessResult(result: GooglePayReadinessResult)
}

sealed class GooglePayTokenizationParameters {
    class Success(val allowedCardNetworks: Collection<Int>) : GooglePayTokenizationParameters()
    class Failure(val error: Exception) : GooglePayTokenizationParameters()
}

fun interface GooglePayGetTokenizationParametersCallback {
    fun onTokenizationParametersResult(parameters: GooglePayTokenizationParameters)
}

sealed class GooglePayPaymentAuthRequest {
    class ReadyToLaunch : GooglePayPaymentAuthRequest()
    class Failure(val error: Exception) : GooglePayPaymentAuthRequest()
}

fun interface GooglePayPaymentAuthRequestCallback {
    fun onGooglePayPaymentAuthRequest(paymentAuthRequest: GooglePayPaymentAuthRequest)
}

class GooglePayPaymentAuthResult(val error: Exception?)

fun interface GooglePayLauncherCallback {
    fun onGooglePayLauncherResult(paymentAuthResult: GooglePayPaymentAuthResult)
}

sealed class GooglePayResult {
    class Success(val nonce: GooglePayCardNonce) : GooglePayResult()
    class Failure(val error: Exception) : GooglePayResult()
    object Cancel : GooglePayResult()
}

fun interface GooglePayTokenizeCallback {
    fun onGooglePayResult(result: GooglePayResult)
}

class GooglePayClient(context: Context, authorization: String) {
    fun isReadyToPay(context: Context, callback: GooglePayIsReadyToPayCallback) {
        callback.onGooglePayReadinessResult(GooglePayReadinessResult.NotReadyToPay(unavailable()))
    }

    fun getTokenizationParameters(callback: GooglePayGetTokenizationParametersCallback) {
        callback.onTokenizationParametersResult(GooglePayTokenizationParameters.Failure(unavailable()))
    }

    fun createPaymentAuthRequest(request: GooglePayRequest, callback: GooglePayPaymentAuthRequestCallback) {
        callback.onGooglePayPaymentAuthRequest(GooglePayPaymentAuthRequest.Failure(unavailable()))
    }

    fun tokenize(paymentAuthResult: GooglePayPaymentAuthResult, callback: GooglePayTokenizeCallback) {
        // In the Braintree SDK, an auth result that holds payment data becomes a nonce. This stub
        // fails every call, keeping the auth result's error when it has one.
        callback.onGooglePayResult(GooglePayResult.Failure(paymentAuthResult.error ?: unavailable()))
    }
}

/** Shows no payment sheet: a launch comes straight back as a failed auth result. */
class GooglePayLauncher(activity: FragmentActivity, private val callback: GooglePayLauncherCallback) {
    fun launch(request: GooglePayPaymentAuthRequest.ReadyToLaunch) {
        callback.onGooglePayLauncherResult(GooglePayPaymentAuthResult(unavailable()))
    }
}
