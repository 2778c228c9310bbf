/*
 * Counts started activities to detect when the app moves between foreground and background, and
 * reports both moves through AmplitudeEventHelper. Starting the first activity sends
 * App.Foregrounded. Stopping the last one builds session properties from the time since launch. It
 * sends App.Backgrounded, or the tracking-plan equivalent, only while
 * AmplitudeEventHelper.backgroundSent is still false, and it posts every background to
 * TrackRepository. Pause and start together keep AmplitudeEventHelper's last and current activity
 * names up to date.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks{

    /**
     * Set on pause and compared on the next start. Example: leaving A for B stores "A" on pause,
     * then B's start sees "B" differ and records last A, this B.
     */
    var previousActivityName: String? = null
    /**
     * Number of started but not yet stopped activities. init resets it to 0 before registering, so
     * activities should not already be started at that point.
     */
    var activeActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Each start is paired with a decrement in onActivityStopped, so a move from 0 to 1 means
        // the app came to the foreground.
        activeActivityCount++
        if (activeActivityCount == 1) { // app enters foreground
            AmplitudeEventHelper.sendAmplitudeEvent("App.Foregrounded")
        }

        val currentActivityName = activity.javaClass.simpleName
        // Restarting the same activity, for example after rotation, leaves both names unchanged
        // because its pause stored the same simple name.
        if (currentActivityName != previousActivityName) {
            AmplitudeEventHelper.lastActivityName = previousActivityName
            AmplitudeEventHelper.thisActivityName = currentActivityName
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {
        // Recorded on pause so the next onActivityStarted can tell whether a different activity
        // came up.
        previousActivityName = activity.javaClass.simpleName
    }

    override fun onActivityStopped(activity: Activity) {
        activeActivityCount--
        if (activeActivityCount == 0) { // app enters background
            val switchOpen = AmplitudeEventHelper.trackingOpen
            // Falls back to 0 when there is no application, and 0 counts as a micro session.
            val session_time = if (AppInfo.getApplication() != null) AppInfo.getApplication().timeIntervalSinceAppLaunching else 0L
            // Example: 3200 gives isMicroSession true, and 5000 gives false.
            val isMicro = session_time < 5000

            // The flag is set before sending, so later backgrounds in the process skip this block
            // while it stays true.
            if (!AmplitudeEventHelper.backgroundSent) {
                AmplitudeEventHelper.backgroundSent = true
                var heroProperties = JSONObject()
                try {
                    if (AmplitudeEventHelper.launchOptions != null) {
                        // Copied through a string round trip so the keys added below never land in
                        // the shared launchOptions object.
                        heroProperties = JSONObject(AmplitudeEventHelper.launchOptions.toString())
                    }
                    heroProperties.put("isMicroSession", isMicro)
                    heroProperties.put("sessionTime", session_time)
                } catch (e: JSONException) {
                    // A failed put is only logged, and the event still goes out with the keys
                    // added so far.
                    LoggerUtil.logException("exception", e)
                }

                // In tracking-plan mode appBackgrounded replaces App.Backgrounded, and the session
                // properties built above are not passed to it.
                if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                    AmplitudePlanEventHelper.appBackgrounded()
                } else {
                    AmplitudeEventHelper.sendAmplitudeEvent("App.Backgrounded", heroProperties)
                }
            }

            // the background event is also reported through the track repository
            val params = HashMap<String, Any>()
            // The repository receives the micro flag as 1 or 0 instead of a boolean.
            params.put("isMicroSession", if (isMicro) 1 else 0)
            params.put("sessionTime", session_time)
            TrackRepository.getInstance()
            // Unlike the Amplitude event, this report goes out on every move to the background.
            TrackRepository.trackEventWithExtras("app_background", params, BackgroundTrackCallback())
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
