/*
 * Lets a provider report parsed deep-link parameters and signal that handling has finished.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeeplinkParams

interface AttributionDeeplinkCallback {
    fun onDeeplink(params: DeeplinkParams)
    fun onFinish()
}
