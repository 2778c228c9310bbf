/*
 * Subclasses PayHelper through a protected no-argument constructor that passes null for all three
 * arguments.
 */
package com.zalrolix.pay.braintreepayments

import androidx.fragment.app.FragmentActivity

class SAPayHelper
protected constructor() : PayHelper(null as FragmentActivity, null as BtConfigure, null as BraintreePayListener)
