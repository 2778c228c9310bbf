// Stand-in for the Braintree SDK v5 (payment processing, not served here): a billing or shipping address.
package com.braintreepayments.api.core

class PostalAddress {
    var recipientName: String? = null
    var streetAddress: String? = null
    var extendedAddress: String? = null
    var locality: String? = null
    var region: String? = null
    var postalCode: String? = null
    var countryCodeAlpha2: String? = null
}
