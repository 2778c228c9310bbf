package com.zalrolix.pay.braintreepayments

/** Told whether Google Pay can pay on this device. */
interface PayReadyCallBack {
    fun onResult(isReadyToPay: Boolean)
}
