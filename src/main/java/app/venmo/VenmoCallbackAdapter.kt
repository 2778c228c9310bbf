/*
 * Bridges Braintree's Venmo callbacks to the listener, activity and launcher held by VenmoHelper.
 * The flow has two stages. First, onVenmoPaymentAuthRequest either reports an error or launches
 * the Venmo flow and stores the pending request. Later, onVenmoResult turns the outcome into a
 * cancel, error or nonce callback. Each Braintree error is wrapped in VenmoPayException before it
 * reaches the listener.
 */
package app.venmo

import com.braintreepayments.api.venmo.VenmoPaymentAuthRequest
import com.braintreepayments.api.venmo.VenmoPaymentAuthRequestCallback
import com.braintreepayments.api.venmo.VenmoPendingRequest
import com.braintreepayments.api.venmo.VenmoResult
import com.braintreepayments.api.venmo.VenmoTokenizeCallback
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.zalrolix.pay.braintreepayments.venmo.VenmoHelper
import com.zalrolix.pay.exception.VenmoPayException

class VenmoCallbackAdapter(
    private val venmoHelper: VenmoHelper
) :
    VenmoPaymentAuthRequestCallback,
    VenmoTokenizeCallback {
    override fun onVenmoPaymentAuthRequest(paymentAuthRequest: VenmoPaymentAuthRequest) {

        when (paymentAuthRequest) {
            is VenmoPaymentAuthRequest.Failure -> {
                venmoHelper.listener.onError(VenmoPayException(paymentAuthRequest.error))
            }
            is VenmoPaymentAuthRequest.ReadyToLaunch -> {
                // The launch can fail on its own. Only a Started result is saved, under the key
                // VENMO_PENDING_REQUEST, and on that path the listener is not called here at all.
                when (val pendingRequest =
                    venmoHelper.launcher.launch(
                        venmoHelper.activity,
                        paymentAuthRequest
                    )) {
                    is VenmoPendingRequest.Failure -> {
                        venmoHelper.listener.onError(VenmoPayException(pendingRequest.error))
                    }
                    is VenmoPendingRequest.Started -> {
                        PendingRequestStoreHelper.savePendingRequest(
                            venmoHelper.activity,
                            "VENMO_PENDING_REQUEST",
                            pendingRequest.pendingRequestString
                        )
                    }
                }
            }
        }
    }

    override fun onVenmoResult(result: VenmoResult) {
        // Each matched result type leads to exactly one listener call: Cancel calls onCancel,
        // Failure calls onError and Success calls onNonceReceived.
        val listener = venmoHelper.listener

        when (result) {
            is VenmoResult.Cancel -> {
                listener.onCancel()
            }
            is VenmoResult.Failure -> {
                listener.onError(VenmoPayException(result.error))
            }
            is VenmoResult.Success -> {
                listener.onNonceReceived(result.nonce)
            }
        }
    }
}
