/*
 * This overlay dialog reads its URL from SMSTextOptInHelper.smsPOUrl, which must already be
 * assigned.
 */
package com.zalrolix.smsoptin

class SMSTextOptInOverlayDialog protected constructor() : SMSOverlayDialog(null) {

    override fun getPoUrl(): String = SMSTextOptInHelper.smsPOUrl
}
