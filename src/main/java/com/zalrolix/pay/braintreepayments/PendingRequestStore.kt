/*
 * Clears stored pending payment requests, with one method each for local payment, PayPal, SEPA
 * direct debit and Venmo. Each method calls PendingRequestStoreHelper.removePendingRequest with
 * the given context and its own fixed key string. Callers pick the method that matches the payment
 * flow whose pending request should be dropped.
 */
package com.zalrolix.pay.braintreepayments

import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper

object PendingRequestStore {

  fun clearLocalPaymentRequest(context: Context) {
    PendingRequestStoreHelper.removePendingRequest(
        context,
        "LOCAL_PAYMENT_PENDING_REQUEST"
    )
  }

  fun clearPaypalRequest(context: Context) {
    PendingRequestStoreHelper.removePendingRequest(
        context,
        "PAYPAL_PENDING_REQUEST"
    )
  }

  fun clearSepaRequest(context: Context) {
    PendingRequestStoreHelper.removePendingRequest(
        context,
        "SEPA_DIRECT_DEBIT_PENDING_REQUEST"
    )
  }

  fun clearVenmoRequest(context: Context) {
    PendingRequestStoreHelper.removePendingRequest(
        context,
        "VENMO_PENDING_REQUEST"
    )
  }
}
