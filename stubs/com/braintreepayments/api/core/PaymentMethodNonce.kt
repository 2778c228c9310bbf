// Stand-in for the Braintree SDK v5 (payment processing, not served here): the token of a payment method.
// The stand-in never makes one; only a test's own code may construct one.
package com.braintreepayments.api.core

abstract class PaymentMethodNonce(val string: String, val isDefault: Boolean)
