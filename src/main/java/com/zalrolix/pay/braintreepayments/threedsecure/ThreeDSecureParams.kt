/*
 * Holds the inputs for one 3D Secure lookup. Fields start empty or null so a caller sets only what
 * it has. shippingMethod is resolved through ThreeDSecureHelper.shippingMethods.
 */
package com.zalrolix.pay.braintreepayments.threedsecure

import com.braintreepayments.api.threedsecure.ThreeDSecureAdditionalInformation
import com.braintreepayments.api.threedsecure.ThreeDSecurePostalAddress
import com.zalrolix.pay.braintreepayments.BasePaymentParams
import java.math.BigDecimal

class ThreeDSecureParams : BasePaymentParams() {

    /**
     * Starts at zero, so an amount that is never set is sent as 0.
     */
    var amount: BigDecimal = BigDecimal.ZERO
    /**
     * The payment method nonce to authenticate; null until the caller sets it.
     */
    var nonce: String? = null
    /** Below this amount a low-value exemption is requested; unparsable or empty requests none. */
    var minAmount: String? = null
    /** A key of ThreeDSecureHelper.shippingMethods. */
    var shippingMethod: String? = null
    var email: String? = null
    var givenName: String? = null
    var surname: String? = null
    var phoneNumber: String? = null
    var postalAddress: ThreeDSecurePostalAddress? = null
    var challengeRequested: Boolean? = null
    var exemptionRequested: Boolean? = null
    var additionalInformation: ThreeDSecureAdditionalInformation? = null
}
