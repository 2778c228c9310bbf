package com.zalrolix.smsoptin

/** Told by the SMS opt-in overlay when a subscription succeeded, to open the existing offer screen. */
interface SMSTextDialogListener {
    fun launchExistingPOActivity()
}
