/*
 * Opens another app through its app link and records the path taken as an "app_auto_launch" event.
 * In the foreground, autoLaunch opens the link directly. In the background,
 * showAutoLaunchNotification builds a launch intent, creates the notification channel if it is
 * missing and posts a notification whose title and text come from pushConfig. pushConfig must be
 * set beforehand, or both texts stay empty. getSchemeCode turns the link into the short app code
 * that each event carries.
 */
package com.zalrolix.screens.mydeals.upsell

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import com.alnoro.jallator.DeepLinkWatchDogActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.helper.BaseAppInstallHelper
import com.zalrolix.screens.mydeals.upsell.autolaunch.DeepLinkManager

import org.json.JSONObject

/**
 * Launches another installed app by its app link, or posts a notification for it
 * while this app is in the background.
 */
object AutoLaunchHelper {
    @JvmStatic
    fun getSchemeCode(appLink: String): String {
        val wrendaAppLink: String = "wrendaapp://"
        if (appLink == wrendaAppLink)
            return "pb"
        val fpgiftsAppLink: String = "fpgifts://"
        return if (appLink == fpgiftsAppLink) "fg" else ""
    }

    fun autoLaunch(appLink: String) {
        // Any exception is swallowed. If opening the link throws, the direct_launch event is not
        // sent either.
        kotlin.runCatching {
            if (AppInfo.isAppBackground()) {
                showAutoLaunchNotification(appLink)
            } else {
                BaseAppInstallHelper.openAppLink(appLink)
                trackAutoLaunch(getSchemeCode(appLink), "direct_launch")
            }
        }
    }

    /**
     * Read only when a notification is built. optString turns a missing key into "".
     */
    @JvmField
    var pushConfig: JSONObject? = null

    @Suppress("NewApi")
    fun showAutoLaunchNotification(appLink: String) {
        val activity = AppInfo.getThisActivity()
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // While a DeepLinkManager listener callback is registered, the tap goes through
        // DeepLinkWatchDogActivity with the "auto_launch" extra. Otherwise it opens the link with
        // ACTION_VIEW.
        val launchedIntent = if (DeepLinkManager.registerListenerCallback != null) {
            Intent(AppInfo.getThisActivity(), DeepLinkWatchDogActivity::class.java).also { intent ->
                kotlin.runCatching {
                    intent.data = Uri.parse(appLink)
                    intent.putExtra("auto_launch", true)
                }
            }
        } else Intent(Intent.ACTION_VIEW, Uri.parse(appLink))

        // Every call uses request code 0, so the intents differ only by their own content.
        val pendingIntent = PendingIntent.getActivity(
            activity, 0, launchedIntent, PendingIntent.FLAG_IMMUTABLE
        )

        val (title, message) = pushConfig?.let { config ->
            config.optString("push_title") to config.optString("push_message")
        } ?: ("" to "")

        val notification: Notification

        val manager = AppInfo.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only the first time, when it does not exist yet. Later calls
        // reuse it with its original name and importance.
        if (manager.getNotificationChannel(AUTO_LAUNCH_CHANNEL) == null) {
            val cname = R.string.auto_launch_channel_name.resToString()
            val cdesc = R.string.auto_launch_channel_desc.resToString()
            val channel = NotificationChannel(
                AUTO_LAUNCH_CHANNEL, cname, NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = cdesc
            manager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(activity, AUTO_LAUNCH_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_stat_fpie_status)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setContentIntent(pendingIntent)
        // Tapping the notification removes it.
        builder.setAutoCancel(true)
        notification = builder.build()
        // The fixed ID means a new auto-launch notification replaces one that is still showing.
        notificationManager.notify(AUTO_LAUNCH_NOTIFICATION_ID, notification)
        trackAutoLaunch(getSchemeCode(appLink), "view_auto_launch_notification")
    }

    @JvmStatic
    fun trackAutoLaunch(app: String, action: String) {
        val extras = hashMapOf<String, String?>()
        extras["app"] = app
        // An empty action is left out of the extras rather than sent as "".
        if (action.isNotEmpty()) {
            extras["action"] = action
        }
        AppInstallTracking.trackingEvent("app_auto_launch", extras)
    }

    private const val AUTO_LAUNCH_NOTIFICATION_ID = 128
    private const val AUTO_LAUNCH_CHANNEL = "channel_type_other_apps"
}
