// Stand-in for the Braintree SDK v5 (payment processing, not served here): the user left a payment flow.
package com.braintreepayments.api.core

class UserCanceledException(message: String) : Exception(message)
