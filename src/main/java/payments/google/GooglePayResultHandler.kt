/*
 * Runs the Google Pay flow through three Braintree callbacks and reports each outcome to
 * helper.listener. A ready payment auth request is launched through helper's launcher, and a
 * failed one goes to onError. The launcher result is tokenized by helper.googlePayClient. The
 * tokenize result becomes onNonceReceived, onError or onCancel.
 */
package payments.google

import com.braintreepayments.api.googlepay.GooglePayLauncherCallback
import com.braintreepayments.api.googlepay.GooglePayPaymentAuthRequest
import com.braintreepayments.api.googlepay.GooglePayPaymentAuthRequestCallback
import com.braintreepayments.api.googlepay.GooglePayPaymentAuthResult
import com.braintreepayments.api.googlepay.GooglePayResult
import com.braintreepayments.api.googlepay.GooglePayTokenizeCallback
import com.zalrolix.pay.braintreepayments.google.GooglePayHelper
import com.zalrolix.pay.exception.GooglePayException

class GooglePayResultHandler(val helper: GooglePayHelper) :
    GooglePayPaymentAuthRequestCallback, GooglePayLauncherCallback, GooglePayTokenizeCallback {
    override fun onGooglePayLauncherResult(paymentAuthResult: GooglePayPaymentAuthResult) {
        val client = helper.googlePayClient
        if (client != null) {
            // A new handler built on the same helper receives the tokenize result in
            // onGooglePayResult, so both instances report to one listener.
            client.tokenize(paymentAuthResult, GooglePayResultHandler(helper))
        } else {
            // With no client, the launcher result cannot be tokenized and is reported as an
            // invalid token.
            helper.reportInvalidToken()
        }
    }

    override fun onGooglePayPaymentAuthRequest(paymentAuthRequest: GooglePayPaymentAuthRequest) {
        // If helper.googlePayLauncher is null, a ReadyToLaunch request is not launched and no
        // listener method is called.
        when (paymentAuthRequest) {
            is GooglePayPaymentAuthRequest.ReadyToLaunch -> helper.googlePayLauncher?.launch(paymentAuthRequest)
            is GooglePayPaymentAuthRequest.Failure -> {
                helper.listener.onError(GooglePayException(paymentAuthRequest.error))
            }
        }
    }

    /**
     * Last step of the flow: each tokenize outcome maps to exactly one listener call.
     */
    override fun onGooglePayResult(result: GooglePayResult) {
        val listener = helper.listener
        when (result) {
            is GooglePayResult.Success -> {
                listener.onNonceReceived(result.nonce)
            }
            is GooglePayResult.Failure -> {
                listener.onError(GooglePayException(result.error))
            }
            is GooglePayResult.Cancel -> {
                listener.onCancel()
            }
        }
    }
}
