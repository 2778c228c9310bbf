/*
 * Google Pay uses the base payment params as they are.
 */
package com.zalrolix.pay.braintreepayments.google

import com.zalrolix.pay.braintreepayments.BasePaymentParams

class GooglePaymentParams : BasePaymentParams()
