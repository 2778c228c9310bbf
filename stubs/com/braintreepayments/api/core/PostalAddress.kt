// Stand-in for the Braintree SDK v5 (payment processing, not served here): a billing or shipping address.
package com.braintreepayments.api.core

class PostalAddress {
    var countryCodeAlpha2: String? = null
}
