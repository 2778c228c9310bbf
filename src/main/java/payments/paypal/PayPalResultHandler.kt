/*
 * Handles both PayPal stages for PaypalHelper and reports outcomes to helper.listener. A failed
 * auth request goes to onError. A ready one is launched from helper.activity. If the launch
 * starts, its pending request string is saved through PendingRequestStoreHelper. A launch failure
 * goes to onError. The later tokenize result becomes onCancel, onError or onNonceReceived.
 */
package payments.paypal

import com.braintreepayments.api.paypal.PayPalPaymentAuthCallback
import com.braintreepayments.api.paypal.PayPalPaymentAuthRequest
import com.braintreepayments.api.paypal.PayPalPendingRequest
import com.braintreepayments.api.paypal.PayPalResult
import com.braintreepayments.api.paypal.PayPalTokenizeCallback
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.zalrolix.pay.braintreepayments.paypal.PaypalHelper
import com.zalrolix.pay.exception.PayPalPayException

class PayPalResultHandler(val helper: PaypalHelper) :
    PayPalPaymentAuthCallback, PayPalTokenizeCallback {
    override fun onPayPalPaymentAuthRequest(paymentAuthRequest: PayPalPaymentAuthRequest) {
        when (paymentAuthRequest) {
            is PayPalPaymentAuthRequest.Failure -> {
                helper.listener.onError(
                    PayPalPayException(
                        paymentAuthRequest.error
                    )
                )
            }
            is PayPalPaymentAuthRequest.ReadyToLaunch -> {
                // launch returns at once whether the flow started or failed, which decides between
                // saving the pending request and reporting an error.
                val result = helper.paypalLauncher
                    .launch(helper.activity, paymentAuthRequest)
                when (result) {
                    is PayPalPendingRequest.Started -> {
                        // The pending request string is stored under the fixed key
                        // "PAYPAL_PENDING_REQUEST", so any code that reads it back must use the
                        // same key.
                        PendingRequestStoreHelper.savePendingRequest(
                            helper.activity,
                            "PAYPAL_PENDING_REQUEST",
                            result.pendingRequestString
                        )
                    }
                    is PayPalPendingRequest.Failure -> {
                        // A launch failure is reported the same way as a failed auth request, both
                        // wrapped in PayPalPayException.
                        helper.listener.onError(PayPalPayException(result.error))
                    }
                }
            }
        }
    }

    override fun onPayPalResult(payPalResult: PayPalResult) {
        val listener = helper.listener
        when (payPalResult) {
            // Cancel is matched by equality rather than with is, while Failure and Success are
            // matched by type.
            PayPalResult.Cancel -> {
                listener.onCancel()
            }
            is PayPalResult.Failure -> {
                listener.onError(PayPalPayException(payPalResult.error))
            }
            is PayPalResult.Success -> {
                listener.onNonceReceived(payPalResult.nonce)
            }
        }
    }
}
