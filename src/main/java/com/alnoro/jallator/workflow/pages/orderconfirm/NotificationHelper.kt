/*
 * Handles notification opt-in: openNotificationSettings opens the system notification settings for
 * this app and saves a notification_optin_clicked flag, and sendPushOptInStatus later reads that
 * flag, reports whether notifications are now enabled as back_push_optin "1" or "0", and removes
 * the flag. The flag is the only link between the two calls, so a report goes out only after a
 * settings visit and at most once per visit.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.alnoro.jallator.GCMNotificationManager
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.AppInfo

object NotificationHelper {

    /** Makes sure the app has a notification channel: the default one is created when there is none. */
    @JvmStatic
    fun createChannels() {
        GCMNotificationManager.getDefaultChannelId()
    }

    @JvmStatic
    fun openNotificationSettings(activity: Activity) {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        }
        activity.startActivity(intent)
        // The flag is written after startActivity returns, so if starting the settings screen
        // throws, no click is recorded.
        PersistData.instance().putBoolean("notification_optin_clicked", true)
    }

    /**
     * Send the user's push optin status to Backend.
     */
    @JvmStatic
    fun sendPushOptInStatus() {
        val hasClickedPushOptInButton = PersistData.instance().prefs.getBoolean(
            "notification_optin_clicked",
            false
        )
        if (hasClickedPushOptInButton) {
            val notificationsEnabled =
                NotificationManagerCompat.from(AppInfo.getApplication()).areNotificationsEnabled()
            JallaTorAPI.trackMarketEvent(
                "back_push_optin",
                if (notificationsEnabled) "1" else "0",
                null
            )
            PersistData.instance().remove("notification_optin_clicked")
        }
    }
}
