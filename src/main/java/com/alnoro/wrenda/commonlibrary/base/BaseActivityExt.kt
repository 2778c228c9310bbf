/*
 * Tells whether an activity is still usable, and ties one app-state listener to the lifecycle of
 * the activity that registered it. registerLifecycleListener keeps one current listener in shared
 * state, replaces any earlier one, and removes it again when that activity is destroyed.
 */
package com.alnoro.wrenda.commonlibrary.base

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.data.AppInfo

val Activity.isActivityAlive: Boolean
    get() = !isFinishing && !isDestroyed

object BaseActivityExt {

    private var appStateListener: AppInfo.AppStateChangeListener? = null

    @JvmStatic
    fun isActivityAlive(activity: Activity): Boolean = activity.isActivityAlive

    @JvmStatic
    fun registerLifecycleListener(registeringActivity: Activity, callback: AppInfo.AppStateChangeListener) {
        appStateListener?.let {
            // Remove the listener registered by a previous call first
            AppInfo.unregisterAppStateChangeListener(it)
        }

        AppInfo.registerAppStateChangeListener(callback)
        appStateListener = callback

        registeringActivity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleListener() {
            override fun onActivityDestroyed(activity: Activity) {
                if (activity == registeringActivity) {
                    AppInfo.unregisterAppStateChangeListener(callback)
                    // Clear the shared field only if a later call has not already put a newer
                    // listener there.
                    if (appStateListener === callback) appStateListener = null
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }
}
