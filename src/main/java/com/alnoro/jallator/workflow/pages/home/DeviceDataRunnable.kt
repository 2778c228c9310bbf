/*
 * Runs the Braintree launch device-data request for StartActivity only once a session key exists;
 * with a null or empty key it returns without doing anything.
 */
package com.alnoro.jallator.workflow.pages.home

import android.text.TextUtils
import com.alnoro.jallator.info.Account
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil

class DeviceDataRunnable(private val startActivity: StartActivity) :
    Runnable {
    override fun run() {
        if (TextUtils.isEmpty(Account.getSessionKey())) {
            return
        }
        BrainTreeDeviceDataUtil.requestDeviceDataAtLaunch(startActivity)
    }
}
