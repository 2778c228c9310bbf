/*
 * Declares a single callback, onFinish, which takes no arguments and returns nothing.
 */
package com.zalrolix.pay.braintreepayments

interface PaymentCallback {
  fun onFinish()
}
