// Stand-in for the Braintree SDK v5 SEPA direct debit module (payment processing, not served here). It
// pays nothing: mandate requests fail, a return to the app has no result, and no nonce is made.
package com.braintreepayments.api.sepadirectdebit

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.core.PaymentMethodNonce
import com.braintreepayments.api.core.PostalAddress

private fun unavailable() = UnsupportedOperationException("SEPA direct debit through Braintree is not available in this build")

class SEPADirectDebitNonce(string: String, isDefault: Boolean) : PaymentMethodNonce(string, isDefault)

enum class SEPADirectDebitMandateType { ONE_OFF }

class SEPADirectDebitRequest {
    var accountHolderName: String? = null
    var customerId: String? = null
    var iban: String? = null
    var mandateType = SEPADirectDebitMandateType.ONE_OFF
    var billingAddress: PostalAddress? = null
    var locale: String? = null
}

sealed class SEPADirectDebitPaymentAuthRequest {
    class ReadyToLaunch : SEPADirectDebitPaymentAuthRequest()
    class LaunchNotRequired(val nonce: SEPADirectDebitNonce) : SEPADirectDebitPaymentAuthRequest()
    class Failure(val error: Exception) : SEPADirectDebitPaymentAuthRequest()
}

fun interface SEPADirectDebitPaymentAuthRequestCallback {
    fun onSEPADirectDebitPaymentAuthResult(paymentAuthRequest: SEPADirectDebitPaymentAuthRequest)
}

sealed class SEPADirectDebitPendingRequest {
    class Started(val pendingRequestString: String) : SEPADirectDebitPendingRequest()
    class Failure(val error: Exception) : SEPADirectDebitPendingRequest()
}

sealed class SEPADirectDebitPaymentAuthResult {
    class Success : SEPADirectDebitPaymentAuthResult()
    class Failure(val error: Exception) : SEPADirectDebitPaymentAuthResult()
    object NoResult : SEPADirectDebitPaymentAuthResult()
}

sealed class SEPADirectDebitResult {
    class Success(val nonce: SEPADirectDebitNonce) : SEPADirectDebitResult()
    class Failure(val error: Exception) : SEPADirectDebitResult()
    object Cancel : SEPADirectDebitResult()
}

fun interface SEPADirectDebitTokenizeCallback {
    fun onSEPADirectDebitResult(result: SEPADirectDebitResult)
}

/**
 * Context, authorization and returnUrlScheme are ignored in this stub, while the Braintree client
 * uses them to reach the gateway and come back to the app.
 */
class SEPADirectDebitClient(context: Context, authorization: String, returnUrlScheme: String?) {
    fun createPaymentAuthRequest(request: SEPADirectDebitRequest, callback: SEPADirectDebitPaymentAuthRequestCallback) {
        // Always gives Failure in this stub, whereas the SDK creates a mandate and can answer
        // ReadyToLaunch or LaunchNotRequired.
        callback.onSEPADirectDebitPaymentAuthResult(SEPADirectDebitPaymentAuthRequest.Failure(unavailable()))
    }

    fun tokenize(paymentAuthResult: SEPADirectDebitPaymentAuthResult.Success, callback: SEPADirectDebitTokenizeCallback) {
        callback.onSEPADirectDebitResult(SEPADirectDebitResult.Failure(unavailable()))
    }
}

class SEPADirectDebitLauncher(activity: FragmentActivity) {
    /**
     * Always gives Failure here, whereas the SDK opens the mandate page in a browser and returns
     * Started.
     */
    fun launch(activity: FragmentActivity, paymentAuthRequest: SEPADirectDebitPaymentAuthRequest.ReadyToLaunch): SEPADirectDebitPendingRequest =
        SEPADirectDebitPendingRequest.Failure(unavailable())

    fun restorePendingRequest(pendingRequestString: String) {
    }

    /**
     * Ignores the intent and always gives NoResult, unlike the SDK, which reads the returned deep
     * link.
     */
    fun handleReturnToApp(pendingRequest: SEPADirectDebitPendingRequest.Started, intent: Intent?): SEPADirectDebitPaymentAuthResult =
        SEPADirectDebitPaymentAuthResult.NoResult
}
