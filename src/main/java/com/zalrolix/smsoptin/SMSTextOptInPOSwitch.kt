/*
 * Holds three string switches that Gson reads from sms_po_switch_* keys, for home, my-deals BC and
 * drawer.
 */
package com.zalrolix.smsoptin

import com.google.gson.annotations.SerializedName

data class SMSTextOptInPOSwitch(
    @SerializedName("sms_po_switch_home")
    var smsPOSwitchHome: String,
    @SerializedName("sms_po_switch_mydeals_bc")
    var smsPOSwitchMydealsBC: String,
    @SerializedName("sms_po_switch_drawer")
    var smsPOSwitchDrawer: String
)
