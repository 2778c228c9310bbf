// Stand-in for the Attentive SMS marketing SDK (not served here): what a triggered creative reports.
package com.jalnera.androidsdk.creatives

interface CreativeTriggerCallback {
    fun onOpen()
    fun onCreativeNotOpened()
    fun onClose()
    fun onCreativeNotClosed()
}
