/*
 * Turns Adjust callbacks into launch deeplink dispatches and decides when the completion passed in
 * runs. onDeeplinkParams tags the params as Adjust, runs side effects, delivers through
 * LaunchDeeplinkDispatcher and then completes. onFinish either dispatches the raw intent link, or
 * uses the incomingAdjustFinished flag to hold completion back on the first finish unless
 * skipDeferredWait is set.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.AttributionSideEffects
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher.LaunchDispatchState
import java.util.concurrent.atomic.AtomicBoolean

/** Adjust 深链回调：投递深链，并在结束时调用 completion。 */
class AdjustDeeplinkCallback(
    private val skipDeferredWait: Boolean,
    private val incomingAdjustFinished: AtomicBoolean,
    private val deeplinkIntent: Intent?,
    private val dispatchState: LaunchDispatchState,
    private val completion: () -> Unit,
    private val activity: Activity?,
    private val sideEffects: AttributionSideEffects,
) : DeeplinkCallback {
    /**
     * A side-effect failure is only logged, so delivery still happens; the finally block runs
     * completion even when delivery throws.
     */
    override fun onDeeplinkParams(deeplinkParams: DeeplinkParams) {
        Log.i("LaunchDeeplinkDispatcher", "Adjust onGotDeeplink: $deeplinkParams")
        val withFrom = deeplinkParams.copy(deeplinkFrom = DEEPLINK_FROM.ADJUST)
        try {
            try {
                sideEffects.onAdjustDeeplink(withFrom)
            } catch (t: Throwable) {
                LoggerUtil.logException("LaunchDeeplinkDispatcher.onAdjustDeeplink", t)
            }
            LaunchDeeplinkDispatcher.deliverDeeplink(activity, withFrom, dispatchState)
        } finally {
            completion()
        }
    }

    override fun onFinish() {
        val skipDeferredWait = skipDeferredWait
        // Snapshot for the log only; the branch below tests the field itself with compareAndSet.
        val incomingAdjustFinished = incomingAdjustFinished.get()
        Log.i("LaunchDeeplinkDispatcher", "Adjust onFinish skipDeferredWait=$skipDeferredWait incomingAdjustFinished=$incomingAdjustFinished")
        if (LaunchDeeplinkDispatcher.shouldFallbackRawAdjustLink(deeplinkIntent)) {
            // Empty string when the intent is null or carries no data, so the check below skips
            // dispatch.
            val raw =
                    if (!TextUtils.isEmpty(deeplinkIntent?.dataString)) deeplinkIntent?.dataString
                            ?: ""
                    else ""
            if (!TextUtils.isEmpty(raw)) {
                dispatchState.dispatchDeeplink(raw, DEEPLINK_FROM.OTHERS)
            } else {
                Log.i("LaunchDeeplinkDispatcher", "Adjust onFinish fallback skipped, deeplink is empty")
            }
            completion()
        } else if (this.incomingAdjustFinished.compareAndSet(false, true)) {
            if (skipDeferredWait) {
                completion()
            }
        } else {
            completion()
        }
    }
}
