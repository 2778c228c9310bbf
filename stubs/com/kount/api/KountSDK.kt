// Stand-in for the Kount device-data SDK (fraud device data, not served here). It collects nothing:
// collectForSession reports through the error callback that no collection ran, which ends the caller's wait.
package com.kount.api

import android.content.Context
import com.kount.api.internal.common.KountSdkError

object KountSDK {
    var merchantId: String? = null
    var collectAnalytics: Boolean = false
    var environment: Int = 0
    var sessionId: String? = null

    fun collectForSession(context: Context, onSuccess: (String) -> Unit, onError: (String, KountSdkError) -> Unit) {
        onError(sessionId ?: "", KountSdkError("device data collection is not available in this build"))
    }
}
