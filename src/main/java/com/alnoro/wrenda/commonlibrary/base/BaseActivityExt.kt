package com.alnoro.wrenda.commonlibrary.base

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity

object BaseActivityExt {

    /**
     * Shared across all activities, so only one listener is registered at a time and each new
     * registration replaces the previous one.
     */
    private var appStateListener: AppInfo.AppStateChangeListener? = null

    val Activity.isActivityAlive: Boolean
        get() = !isFinishing && !isDestroyed

    fun MDBasePCUActivity.registerLifecycleListener(callback: AppInfo.AppStateChangeListener) {
        appStateListener?.let {
            // Remove the listener registered by a previous call first
            AppInfo.unregisterAppStateChangeListener(it)
        }

        AppInfo.registerAppStateChangeListener(callback)
        appStateListener = callback

        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleListener() {
            override fun onActivityDestroyed(activity: Activity) {
                // Only the registering activity's destruction clears the listener; other
                // activities being destroyed leave it in place.
                if (activity == this@registerLifecycleListener) {
                    AppInfo.unregisterAppStateChangeListener(callback)
                    appStateListener = null
                }
            }
        })
    }
}
