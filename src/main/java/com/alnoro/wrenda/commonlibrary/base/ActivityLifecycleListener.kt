/*
 * Gives all seven Application.ActivityLifecycleCallbacks methods empty bodies; since Kotlin
 * overrides stay open, a subclass of this open class can replace any of them and keeps no-ops for
 * the rest.
 */
package com.alnoro.wrenda.commonlibrary.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Application.ActivityLifecycleCallbacks that does nothing, for listeners that override only what they need. */
open class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    /**
     * savedInstanceState is nullable because the platform passes null when the activity starts
     * fresh rather than being recreated from saved state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
