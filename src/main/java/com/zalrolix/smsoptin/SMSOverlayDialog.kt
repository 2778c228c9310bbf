package com.zalrolix.smsoptin

import android.app.Activity
import com.zalrolix.calendar.tools.CALOverlayDialog

/**
 * A web page overlay (the shared overlay dialog with its close button). The page is [getPoUrl]
 * unless a subclass names another one in [getUrl].
 */
open class SMSOverlayDialog(activity: Activity?) : CALOverlayDialog(activity) {

    open fun getPoUrl(): String = ""

    override fun getUrl(): String = getPoUrl()
}
