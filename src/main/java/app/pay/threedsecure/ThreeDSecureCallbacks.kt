/*
 * Links the Braintree 3D Secure flow to the helper's listener in two steps. The launcher's auth
 * result is first tokenized with the helper's client, and the tokenize result is then mapped to a
 * nonce, an error or a cancel.
 */
package app.pay.threedsecure

import com.braintreepayments.api.threedsecure.ThreeDSecureLauncherCallback
import com.braintreepayments.api.threedsecure.ThreeDSecurePaymentAuthResult
import com.braintreepayments.api.threedsecure.ThreeDSecureResult
import com.braintreepayments.api.threedsecure.ThreeDSecureTokenizeCallback
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureHelper
import com.zalrolix.pay.exception.ThreeDSecureException

class ThreeDSecureCallbacks(val helper: ThreeDSecureHelper) :
    ThreeDSecureLauncherCallback, ThreeDSecureTokenizeCallback {

    override fun onThreeDSecurePaymentAuthResult(paymentAuthResult: ThreeDSecurePaymentAuthResult) {
        val client = helper.client
        // Without a client the auth result cannot be tokenized, so the helper's invalid-token
        // report is called instead.
        if (client == null) {
            helper.reportInvalidToken()
        } else {
            // A new instance that shares the same helper receives the tokenize result through
            // onThreeDSecureResult.
            client.tokenize(paymentAuthResult, ThreeDSecureCallbacks(helper))
        }
    }

    override fun onThreeDSecureResult(result: ThreeDSecureResult) {
        val listener = helper.listener
        when (result) {
            is ThreeDSecureResult.Success -> listener.onNonceReceived(result.nonce)
            is ThreeDSecureResult.Failure -> listener.onError(
                ThreeDSecureException(
                    result.error
                )
            )

            is ThreeDSecureResult.Cancel -> listener.onCancel()
        }
    }
}
