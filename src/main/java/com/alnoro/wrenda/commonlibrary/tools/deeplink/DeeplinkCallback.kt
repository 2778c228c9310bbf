package com.alnoro.wrenda.commonlibrary.tools.deeplink

/**
 * onFinish follows onDeeplinkParams, or comes alone when no link arrives.
 */
interface DeeplinkCallback {
    // Called with the resolved deeplink.
    fun onDeeplinkParams(deeplinkParams: DeeplinkParams)

    // All deeplink processed.
    fun onFinish()
}
