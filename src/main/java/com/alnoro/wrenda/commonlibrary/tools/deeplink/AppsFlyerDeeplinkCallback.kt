/*
 * Forwards AppsFlyer deeplink results to LaunchDeeplinkDispatcher, tagged as AppsFlyer, and
 * reports the APPSFLYER source finished to the dispatch state from either callback.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.AttributionSideEffects
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.DispatchSource
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.LaunchDispatchState

class AppsFlyerDeeplinkCallback(
    private val dispatchState: LaunchDispatchState,
    private val activity: Activity?,
    private val sideEffects: AttributionSideEffects,
) : DeeplinkCallback {
    /**
     * Side-effect errors are logged and do not stop delivery; the finally block marks the source
     * finished even if delivery throws.
     */
    override fun onDeeplinkParams(deeplinkParams: DeeplinkParams) {
        Log.i("LaunchDeeplinkDispatcher", "AppsFlyer onGotDeeplink: $deeplinkParams")
        val withFrom = deeplinkParams.copy(deeplinkFrom = DEEPLINK_FROM.APPSFLYER)
        try {
            try {
                sideEffects.onAppsFlyerDeeplink(withFrom)
            } catch (t: Throwable) {
                LoggerUtil.logException("LaunchDeeplinkDispatcher.onAppsFlyerDeeplink", t)
            }
            LaunchDeeplinkDispatcher.deliverDeeplink(activity, withFrom, dispatchState)
        } finally {
            dispatchState.onSourceFinished(DispatchSource.APPSFLYER)
        }
    }

    /**
     * Marks the same source finished, so when both callbacks fire, APPSFLYER is reported twice.
     */
    override fun onFinish() {
        Log.i("LaunchDeeplinkDispatcher", "AppsFlyer onFinish")
        dispatchState.onSourceFinished(DispatchSource.APPSFLYER)
    }
}
