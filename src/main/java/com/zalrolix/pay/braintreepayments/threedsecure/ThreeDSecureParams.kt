package com.zalrolix.pay.braintreepayments.threedsecure

import com.braintreepayments.api.threedsecure.ThreeDSecureAdditionalInformation
import com.braintreepayments.api.threedsecure.ThreeDSecurePostalAddress
import com.zalrolix.pay.braintreepayments.BasePaymentParams

/**
 * Every field is nullable and starts as null, so unset fields stay null.
 */
class ThreeDSecureParams : BasePaymentParams() {

    var amount: String? = null
    var email: String? = null
    var givenName: String? = null
    var surname: String? = null
    var phoneNumber: String? = null
    var postalAddress: ThreeDSecurePostalAddress? = null
    var challengeRequested: Boolean? = null
    var exemptionRequested: Boolean? = null
    var additionalInformation: ThreeDSecureAdditionalInformation? = null
}
