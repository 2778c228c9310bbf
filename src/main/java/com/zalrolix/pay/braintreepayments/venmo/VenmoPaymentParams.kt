/*
 * Venmo-specific options added to the base payment params.
 */
package com.zalrolix.pay.braintreepayments.venmo

import com.zalrolix.pay.braintreepayments.BasePaymentParams

class VenmoPaymentParams : BasePaymentParams() {

    /**
     * An empty value is sent as null by VenmoHelper.startPayment.
     */
    var displayName: String? = null

    var profileId: String? = null
}
