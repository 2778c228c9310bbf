/*
 * Collects the one deeplink of an app launch from several sources and hands it to a Listener on
 * the main thread. dispatchOnCreate first calls clear() to drop the previous launch's timeout and
 * callbacks. It then builds a LaunchDispatchState holding the pending sources and posts a timeout
 * task to mainHandler. Last, it starts the Adjust, AppsFlyer (unless disabled) and Facebook
 * deferred lookups. The state lets only its first link through and runs its finish callback once,
 * when the last pending source reports done. dispatchInboundIntentOnly and dispatchGoogle skip
 * that gating and go through a DirectDispatchState instead.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.facebook.applinks.AppLinkData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands the launch deeplink to the home screen: the first link that the intent, Adjust, AppsFlyer,
 * Facebook's deferred link or Google resolves goes to the listener, which hears of the end once
 * every source has finished or the timeout has passed.
 */
object LaunchDeeplinkDispatcher {
    /**
     * Delay, in milliseconds (8 seconds), after which the timeout task posted by dispatchOnCreate
     * runs.
     */
    private const val TIMEOUT_MS = 8000L
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Only the latest launch's task is kept; clear() removes it from mainHandler so an old timeout
     * cannot run against a new launch.
     */
    private var timeoutTask: DispatchTimeoutTask? = null

    interface Listener {
        fun onDeeplinkPending(deeplink: String)
        fun onDispatchFinished()
        fun onDeeplinkResolved(deeplink: String, from: DEEPLINK_FROM)
    }

    interface Config {
        fun isClientAppsFlyerDisable(): Boolean
    }

    interface AttributionSideEffects {
        fun onAppsFlyerDeeplink(deeplinkParams: DeeplinkParams)
        fun onAdjustDeeplink(deeplinkParams: DeeplinkParams)
    }

    enum class DispatchSource { ADJUST, APPSFLYER, FACEBOOK_DEFERRED }

    abstract class DispatchState(@JvmField val listener: Listener) {
        abstract fun dispatchDeeplink(deeplink: String, from: DEEPLINK_FROM)
    }

    /** A link that comes outside the launch (a new intent, Google): handed on at once. */
    class DirectDispatchState(listener: Listener) : DispatchState(listener) {
        override fun dispatchDeeplink(deeplink: String, from: DEEPLINK_FROM) =
            runOnMainThread(SourceDispatchAction(this, deeplink, from, 0))
    }

    /** The launch: only its first link is handed on; it finishes when no source is pending. */
    class LaunchDispatchState(
        listener: Listener,
        sources: Collection<DispatchSource>,
        @JvmField val onDispatchFinished: () -> Unit,
    ) : DispatchState(listener) {
        /**
         * A copy of the caller's sources, so removing from it leaves their list alone; duplicate
         * sources collapse into one entry.
         */
        @JvmField val pendingSources: MutableSet<DispatchSource> = LinkedHashSet(sources)
        @JvmField var finished = false
        private var delivered = false

        override fun dispatchDeeplink(deeplink: String, from: DEEPLINK_FROM) {
            synchronized(this) {
                // Only the first link of a launch gets through: if Adjust and then AppsFlyer both
                // resolve, only Adjust's reaches the listener. The flag flips under the lock, but
                // the dispatch runs outside it.
                if (finished || delivered) return
                delivered = true
            }
            runOnMainThread(SourceDispatchAction(this, deeplink, from, 1))
        }

        fun onSourceFinished(source: DispatchSource) {
            synchronized(this) {
                // Goes on only when this call removed the last pending source; a repeated report
                // for the same source fails remove and is ignored. With {ADJUST,
                // FACEBOOK_DEFERRED}, finishing FACEBOOK_DEFERRED leaves {ADJUST} and returns, and
                // finishing ADJUST empties the set.
                if (finished || !pendingSources.remove(source) || pendingSources.isNotEmpty()) return
                finished = true
            }
            Log.i("LaunchDeeplinkDispatcher", "onDispatchFinished after $source")
            // The finish callback runs on the reporting thread; the listener-side finish action
            // goes through runOnMainThread.
            onDispatchFinished()
            runOnMainThread(FinishDispatchAction(this, 0))
        }
    }

    @JvmStatic
    fun dispatchOnCreate(activity: Activity, intent: Intent?, listener: Listener, config: Config, sideEffects: AttributionSideEffects) {
        clear()
        // A missing key reads as true, so a fresh install counts as the first launch.
        val firstTimeInstall = PersistData.instance().prefs.getBoolean("af_first_time_install", true)
        val sources = mutableListOf(DispatchSource.ADJUST, DispatchSource.FACEBOOK_DEFERRED)
        // This condition must match the one guarding the AppsFlyer setup below, or the state would
        // wait on a source that never reports.
        if (!config.isClientAppsFlyerDisable()) sources.add(DispatchSource.APPSFLYER)
        val flagTask = DeeplinkFlagTask(firstTimeInstall, 0)
        val state = LaunchDispatchState(listener, sources) { flagTask.invoke() }
        // The timeout is armed before any source starts, so it also covers a source that never
        // reports.
        timeoutTask = DispatchTimeoutTask(state, 0).also { mainHandler.postDelayed(it, TIMEOUT_MS) }

        val adjustCompletion = DispatchAction(0, AtomicBoolean(false), state)
        val adjustCallback = AdjustDeeplinkCallback(!firstTimeInstall, AtomicBoolean(false), intent, state,
            { adjustCompletion.invoke() }, activity, sideEffects)
        // With no intent, or when Adjust does not take the intent, the Adjust callback is finished
        // at once, before the deferred callback is registered.
        if (intent == null || !AdjustLinkHelper.resolveIncomingIntent(activity, intent, adjustCallback)) adjustCallback.onFinish()
        AdjustLinkHelper.initDeferredCallBack(activity, adjustCallback)

        if (!config.isClientAppsFlyerDisable()) {
            AppsFlyerLinkHelper.initAppsFlyerCallBack(intent?.dataString, AppsFlyerDeeplinkCallback(state, activity, sideEffects), firstTimeInstall)
        }
        // The Facebook deferred link is fetched only on first install; otherwise, or if the fetch
        // throws, that source is marked finished at once so it does not hold the launch open.
        if (firstTimeInstall) {
            try {
                AppLinkData.fetchDeferredAppLinkData(activity, DeeplinkListenerAdapter(state))
            } catch (t: Throwable) {
                Log.i("LaunchDeeplinkDispatcher", "facebook deferred fetch failed: $t")
                state.onSourceFinished(DispatchSource.FACEBOOK_DEFERRED)
            }
        } else {
            state.onSourceFinished(DispatchSource.FACEBOOK_DEFERRED)
        }
    }

    /** A link that reaches the running home screen in a new intent. */
    @JvmStatic
    fun dispatchInboundIntentOnly(intent: Intent?, listener: Listener) {
        val link = intent?.dataString
        if (!TextUtils.isEmpty(link)) DirectDispatchState(listener).dispatchDeeplink(link!!, DEEPLINK_FROM.OTHERS)
    }

    @JvmStatic
    fun dispatchGoogle(deeplink: String?, listener: Listener) {
        if (!TextUtils.isEmpty(deeplink)) DirectDispatchState(listener).dispatchDeeplink(deeplink!!, DEEPLINK_FROM.GOOGLE)
    }

    /** A link to be opened outside goes to the browser; any other goes to the state's listener. */
    @JvmStatic
    fun deliverDeeplink(activity: Activity?, deeplinkParams: DeeplinkParams, state: DispatchState) {
        // finalLink is preferred over originLink; when both are empty, neither the browser nor the
        // listener is called.
        val link = deeplinkParams.finalLink ?: deeplinkParams.originLink
        if (TextUtils.isEmpty(link)) return
        // A browser link with no activity falls through to the listener instead.
        if (deeplinkParams.openOutBrowser && activity != null) {
            runOnMainThread { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        } else {
            state.dispatchDeeplink(link!!, deeplinkParams.deeplinkFrom)
        }
    }

    /** Adjust resolved nothing: the intent's own link is used when it is there and no Adjust link. */
    @JvmStatic
    fun shouldFallbackRawAdjustLink(intent: Intent?): Boolean {
        val data = intent?.data ?: return false
        val provider = AttributionFacade.providerById("adjust")
        // True when the intent has data and the Adjust provider is absent, disabled or does not
        // match the link's host; an intent without data gives false.
        return provider == null || !provider.isEnabled || !provider.matchesLinkHost(data)
    }

    @JvmStatic
    fun clear() {
        timeoutTask?.let { mainHandler.removeCallbacks(it) }
        timeoutTask = null
        AdjustLinkHelper.clearDeferredCallBack()
        AppsFlyerLinkHelper.clear()
    }

    @JvmStatic
    fun runOnMainThread(action: Function0<*>) {
        // On the main thread the action runs before this returns; on any other thread it is posted
        // to mainHandler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) action.invoke() else mainHandler.post { action.invoke() }
    }
}
