/*
 * Routes Braintree SEPA Direct Debit callbacks to the listener held by the payment helper. The
 * auth-request callback either finishes at once with a nonce or an error, or starts the mandate
 * flow through the helper's launcher and activity. The tokenize callback later maps the flow's
 * final result to a nonce, an error or a cancel on that same listener.
 */
package app.pay.sepa

import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitPaymentAuthRequest
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitPaymentAuthRequestCallback
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitPendingRequest
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitResult
import com.braintreepayments.api.sepadirectdebit.SEPADirectDebitTokenizeCallback
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.zalrolix.pay.braintreepayments.sepa.SEPAPayHelper
import com.zalrolix.pay.exception.SepaPayException

class SepaPayCallbacks(val payHelper: SEPAPayHelper) :
    SEPADirectDebitTokenizeCallback, SEPADirectDebitPaymentAuthRequestCallback {

    /**
     * There are three outcomes: Failure reports an error, LaunchNotRequired already carries a
     * nonce so no launch step runs, and ReadyToLaunch needs the launcher before any nonce can
     * exist.
     */
    override fun onSEPADirectDebitPaymentAuthResult(paymentAuthRequest: SEPADirectDebitPaymentAuthRequest) {
        val listener = payHelper.listener

        when (paymentAuthRequest) {
            is SEPADirectDebitPaymentAuthRequest.Failure ->
                listener.onError(SepaPayException(paymentAuthRequest.error))

            is SEPADirectDebitPaymentAuthRequest.LaunchNotRequired ->
                listener.onNonceReceived(paymentAuthRequest.nonce)

            is SEPADirectDebitPaymentAuthRequest.ReadyToLaunch -> {
                val launcher = payHelper.launcher
                val activity = payHelper.activity
                // Launching returns a pending request, and only its Started form means the flow is
                // under way; on that path no listener method is called until the tokenize result
                // arrives in onSEPADirectDebitResult.
                val pendingRequest = launcher.launch(activity, paymentAuthRequest)
                when (pendingRequest) {
                    is SEPADirectDebitPendingRequest.Started -> {
                        // The pending request string is stored under this fixed key, and reading
                        // it back needs the same key.
                        PendingRequestStoreHelper.savePendingRequest(
                            activity,
                            "SEPA_DIRECT_DEBIT_PENDING_REQUEST",
                            pendingRequest.pendingRequestString
                        )
                    }

                    is SEPADirectDebitPendingRequest.Failure ->
                        listener.onError(SepaPayException(pendingRequest.error))
                }
            }
        }
    }

    override fun onSEPADirectDebitResult(result: SEPADirectDebitResult) {
        val listener = payHelper.listener
        when (result) {
            is SEPADirectDebitResult.Success -> listener.onNonceReceived(result.nonce)
            is SEPADirectDebitResult.Failure -> listener.onError(
                SepaPayException(
                    result.error
                )
            )

            is SEPADirectDebitResult.Cancel -> listener.onCancel()
        }
    }
}
