package com.alnoro.jallator

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alnoro.jallator.gcm.ServerUtilities
import com.alnoro.jallator.helper.PushNotificationHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.NotificationPromoManager
import com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity
import com.alnoro.jallator.workflow.pages.home.NotificationAlert
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.shippingaddress.FBYShippingAddressEditingOnWebActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.fp.commonbusiness.NotificationUtils
import com.zalrolix.fp.commonbusiness.notification.PushPayloadParser
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.utils.DisplayRichNotificationListener

import java.nio.charset.StandardCharsets
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

/**
 * FirebaseMessagingService subclass whose overrides are called by the Firebase SDK, not by app
 * code; onMessageReceived runs off the main thread.
 */
class GCMIntentService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // A push that has only a notification block and no data map arrives with an empty map and
        // is dropped here without posting anything.
        if (data.isEmpty()) {
            Log.d("GCMIntentService", "onMessageReceived: message is empty")
            return
        }

        // Any exception from payload parsing or notification building is logged and swallowed, so
        // one malformed push cannot stop the service.
        try {
            // A missing "message" key gives null, which is passed on as the notification ticker
            // and body text.
            val message = data["message"]

            Log.i("GCMIntentService", "Received message: $message")

            generateNotification(this, data, message)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * An empty token is reported through ServerUtilities.asyncRegister with an empty string. A
     * real token goes to PushNotificationHelper.startRegistryFCM.
     */
    override fun onNewToken(token: String) {
        when {
            TextUtils.isEmpty(token) -> ServerUtilities.asyncRegister(this, "",null, false)
            else -> PushNotificationHelper.startRegistryFCM(this, token)
        }
    }

    override fun onSendError(msgId: String, e: Exception) {
        Log.i("GCMIntentService", "Received error: " + e.message)
    }

    override fun onDeletedMessages() {
        Log.i("GCMIntentService", "Received deleted messages notification")
        // No data map exists for this callback, so null is passed as data and the fixed text
        // becomes the message.
        generateNotification(this, null, "server deleted pending messages!")
    }

    /**
     * Does nothing visible unless the app counts as backgrounded. In that case it builds one tap
     * intent and then takes one of two paths. With a rich image URL, the bitmap is loaded
     * asynchronously and DisplayRichNotificationListener receives the titles, message, channel and
     * tap intent after this method has returned. Otherwise a big-text notification is posted at
     * once under the fixed id 999.
     */
    fun generateNotification(context: GCMIntentService, data: Map<String, String>?, message: String?) {
        Log.i("GCMIntentService", "generateNotification: $message")
        val payload = PushPayloadParser.parse(data)
        val msgId = payload.messageId
        val ex_uri = payload.externalUri
        val task_id = payload.taskId
        val richImgUrl = payload.richImageUrl
        // richImgTitle holds payload.notificationTitle and is the value used as the content title
        // on the plain path below.
        val richImgTitle = payload.notificationTitle
        val messagTitle = payload.richImageTitle
        val channelName = payload.channelName
        // Declared var because the rich-image path may swap it for the default channel id.
        var channelId = payload.channelType
        val importance = payload.channelLevel
        val description = payload.channelDescription

        // A channel is created only when the payload names both a channel name and an id.
        // Otherwise the code below falls back to GCMNotificationManager's default channel.
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelId)) {
            GCMNotificationManager.sharedController()
            NotificationUtils.createNotificationChannel(channelName, channelId, importance, description)
        }

        Log.d("isBackgroundForNotification", "service    " + BaseApplication.isBackgroundForNotification + "\n\n\n")

        if (BaseApplication.isBackgroundForNotification) {
            var intent = Intent(context, StartActivity::class.java)
            // A push with an external URI is routed through DeepLinkWatchDogActivity instead, with
            // the details packed into the intent's data URI.
            if (ex_uri != null) {
                intent = Intent(context, DeepLinkWatchDogActivity::class.java)
                try {
                    // Builds a query-like string such as "ex_uri=<base64>&msg_id=42&task_id=7".
                    // The address is Base64-encoded from its UTF-8 bytes with padding left off, so
                    // its own "&" and "=" cannot clash with the separators. ProcessExternalUrlJump
                    // decodes it with the same flag.
                    val strUri = StringBuilder()
                    strUri.append("ex_uri").append("=")
                        .append(
                            Base64.encodeToString(
                                ex_uri.toByteArray(StandardCharsets.UTF_8),
                                Base64.NO_PADDING
                            )
                        )
                    // msg_id and task_id are appended only when non-empty. An address alone gives
                    // just "ex_uri=<base64>".
                    if (!TextUtils.isEmpty(msgId)) {
                        run {
                            strUri.append("&")
                                .append("msg_id")
                                .append("=")
                                .append(msgId)
                        }
                    }
                    if (!TextUtils.isEmpty(task_id)) {
                        run {
                            strUri.append("&")
                                .append("task_id")
                                .append("=")
                                .append(task_id)
                        }
                    }
                    val imageUrl = strUri.toString()
                    // The string has no scheme, so Uri.parse keeps it as a relative URI and its
                    // whole text becomes the intent data.
                    intent.data = Uri.parse(imageUrl)
                } catch (e: Exception) {
                    // If encoding fails, the intent still targets DeepLinkWatchDogActivity but
                    // carries no data.
                    MyLog.error(e.toString())

                }
            }
            // NEW_TASK is required to start an activity from a service context. CLEAR_TASK
            // discards the existing task, so the tap starts a fresh stack rooted at the target
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            // The same ids are also put as extras, so StartActivity receives them even when no
            // external URI is present.
            if (!TextUtils.isEmpty(msgId)) {
                intent.putExtra("msgid_from_notification", msgId)
            }
            if (!TextUtils.isEmpty(task_id)) {
                intent.putExtra("task_id", task_id)
            }
            val msgCode: String? = null
            if (!TextUtils.isEmpty(msgCode)) {
                intent.putExtra("mc_p", java.lang.Boolean.valueOf(msgCode))
            }
            if (!TextUtils.isEmpty(channelId)) {
                intent.putExtra("channel_type", channelId)
            }
            // PendingIntents with request code 0 and intents that differ only in extras resolve to
            // one shared PendingIntent. FLAG_UPDATE_CURRENT then overwrites its extras, so tapping
            // an older notification uses the newest push's extras. FLAG_IMMUTABLE satisfies the
            // explicit-mutability requirement on newer Android versions.
            val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val mNotification: Notification
            val mNotificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Backticks are needed because when is a Kotlin keyword.
            val `when` = System.currentTimeMillis()

            // create a icon on toolbar for the notification.
            val iconId = R.drawable.ico_notification
            // The rich path is taken for any non-empty image URL, whether or not the image later
            // loads.
            if (richImgUrl.isNotEmpty()) {
                // It appears when the app is in the background.
                if (TextUtils.isEmpty(channelId) || !NotificationUtils.isChannelCreated(channelId)) {
                    GCMNotificationManager.sharedController()
                    channelId = GCMNotificationManager.getDefaultChannelId()
                }
                FPImageLoader.getInstance().loadBitmapAsync(
                        richImgUrl, null, null,
                        DisplayRichNotificationListener(context, messagTitle, message,channelId, richImgTitle,contentIntent))
            } else {
                // This Builder constructor takes no channel, so the channel is set explicitly
                // below. On Android O and later a notification without a valid channel is not
                // shown.
                val notificationBuilder = NotificationCompat.Builder(this)
                notificationBuilder.setSmallIcon(iconId)
                notificationBuilder.setTicker(message)
                notificationBuilder.setWhen(`when`)

                if (!TextUtils.isEmpty(richImgTitle)) {
                    notificationBuilder.setContentTitle(richImgTitle)
                }

                // Same fallback as the rich path. Example: channelId "promo" that was never
                // created falls back to the default id.
                if (!TextUtils.isEmpty(channelId) && NotificationUtils.isChannelCreated(channelId)) {
                    notificationBuilder.setChannelId(channelId)
                } else {
                    GCMNotificationManager.sharedController()
                    notificationBuilder.setChannelId(GCMNotificationManager.getDefaultChannelId())
                }

                notificationBuilder.setContentText(message)
                val bigText = NotificationCompat.BigTextStyle()
                bigText.bigText(message)
                notificationBuilder.setStyle(bigText)
                notificationBuilder.setContentIntent(contentIntent)
                // Priority only matters before Android O. On later versions the channel's
                // importance decides how the notification is shown.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                mNotification = notificationBuilder.build()
                // FLAG_AUTO_CANCEL removes the notification from the shade once it is tapped.
                mNotification.flags = (mNotification.flags
                        or Notification.FLAG_AUTO_CANCEL)
                // Every plain notification uses id 999 with no tag, so each one replaces the
                // previous plain notification instead of stacking.
                mNotificationManager.notify(999, mNotification)

            }

        }
    }

    companion object {
        /**
         * Returns true when any parameter key from DeepLinkController.urlGetParameters equals
         * "ex_uri", ignoring case. Example: a map with keys "EX_URI" and "msg_id" gives true, and
         * an empty map gives false.
         */
        @JvmStatic
        fun isExternalUrl(url: String): Boolean {
            val map = DeepLinkController.urlGetParameters(url)

            for (key in map.keys) {
                if (key.equals("ex_uri", ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

        /**
         * Builds and stores a GCMNotificationItem from the push JSON, then dispatches on the
         * payload. Branches are checked in this order: ex_uri, ShipConfirmation, update_address
         * with a URL, holiday card, promo code, push_uri, and a default. Only the first match
         * runs. Each parsing block catches its own exceptions, so a bad field leaves the item
         * partly filled but it is still merged and routed.
         */
        @JvmStatic
        fun processLastPushinPO(context: Context, push_p: JSONObject, pay_load: String?, title: String?) {
            Log.i("GCMIntentService", "generateNotificationByJson: $pay_load")
            // A null payload becomes an empty message, which later suppresses the alert in
            // showNotificationDialog.
            val message = pay_load ?: ""
            val `item` = GCMNotificationItem()
            // Starts as true and is reset to false below when the push's msg_id matches the id
            // stored under "msgid_from_notification".
            `item`.fromLastPush = true
            `item`.message = message
            try {
                if (push_p.opt("ts") != null) {
                    `item`.timestamp = push_p.getString("ts")
                }
                // An absent "dlg" means show the dialog. A present one is read with true as the
                // fallback for unreadable values.
                if (push_p.opt("dlg") != null) {
                    `item`.showDialog = JSONUtil.optBoolean(push_p, "dlg", true)
                } else {
                    `item`.showDialog = true
                }
                `item`.taskId = push_p.optString("task_id", "")
                if (push_p.optString("msg_id") != null) {
                    // optString returns an empty string for a missing key, so msgId is "" rather
                    // than null when the push has no msg_id.
                    `item`.msgId = push_p.optString("msg_id")
                    val msgIdFromNotification = PersistData.instance().prefs.getString("msgid_from_notification", "")
                    if (!TextUtils.isEmpty(msgIdFromNotification) && msgIdFromNotification == `item`.msgId) {
                        `item`.fromLastPush = false
                    }
                }
                if (push_p.optString("customer_id") != null) {
                    `item`.customerId = push_p.optString("customer_id")
                }
                if (push_p.optString("expire_time") != null) {
                    `item`.expireTime = push_p.optString("expire_time")
                }
                // Pushes that want a dialog and carry no external URI reset
                // "hasShownNotificationDialog" to false, which opens the dialog gate in
                // processNotification. Every other push sets it to true, which keeps that gate
                // shut.
                if (`item`.showDialog &&(!push_p.has("ex_uri"))) {

                    PersistData.instance().putString("notification_info", message)
                    val ts: String? = null
                    if (!TextUtils.isEmpty(ts)) {
                        PersistData.instance().putString("notification_ts", ts)
                    }
                    PersistData.instance().putBoolean("hasShownNotificationDialog", false)
                } else {
                    PersistData.instance().putBoolean("hasShownNotificationDialog", true)
                }

                // processNotification reads this key to find the item, so it must be written
                // before any of the routing below.
                PersistData.instance().putString("notification_msgid", `item`.msgId)

            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            var alertTitle = title
            var notificationPromo = ""
            var pushUri = ""
            var type = ""
            var isHolidayCard = false
            var orderId = ""
            var updateAddressUrl: String? = null

            try {
                if (push_p.opt("holidaycard") != null) {
                    // parseBoolean yields true only for "true" in any letter case. Any other text
                    // counts as false.
                    isHolidayCard = java.lang.Boolean.parseBoolean(push_p.getString("holidaycard"))
                    `item`.holidayCard = isHolidayCard
                }

                if (push_p.opt("promo_code") != null) {
                    notificationPromo = push_p.getString("promo_code")
                    `item`.notificationPromo = notificationPromo
                }

                if (push_p.opt("push_uri") != null) {
                    pushUri = push_p.getString("push_uri")
                    `item`.pushUri = pushUri
                }


                if (push_p.has("type")) {
                    type = push_p.optString("type")
                    `item`.type = type
                }

                // update_address_url is read only for pushes whose type is exactly
                // "update_address".
                if (!TextUtils.isEmpty(type) && type == "update_address") {
                    if (push_p.opt("update_address_url") != null) {
                        updateAddressUrl = push_p.getString("update_address_url")
                        `item`.updateAddressUrl = updateAddressUrl
                    }
                }

                // email_change pushes always get the localized verification title. A missing title
                // removes the saved one, so a title from an earlier push is not reused.
                if (!TextUtils.isEmpty(type) && type == "email_change") {
                    alertTitle = PurpleRainApp.lastInstance!!.getString(R.string.TXT_TITLE_EMAIL_VERIFICATION)
                    PersistData.instance().putString("NOTIFICATION_ALERT_TITLE", alertTitle)
                } else if (!TextUtils.isEmpty(title)) {
                    PersistData.instance().putString("NOTIFICATION_ALERT_TITLE", title)
                } else {
                    PersistData.instance().remove("NOTIFICATION_ALERT_TITLE")
                }



            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            try {
                if (push_p.has("order_id")) {
                    orderId = push_p.getString("order_id")
                    `item`.orderId = orderId
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            val appName = context.getString(R.string.app_name)
            if (push_p.opt("mc") != null) {
                try {
                    // "mc" holds a nested JSON string with "img_url" and "title". A missing title
                    // makes getString throw, and because the assignments come after it, none of
                    // the three item fields are set.
                    var messageCode = push_p.getString("mc")
                    val messageJson = JSONObject(messageCode)
                    val richImgUrl = messageJson.optString("img_url")
                    var richImgTitle = messageJson.getString("title")

                    // Example: mc = {"img_url":"","title":""} stores an empty image URL and the
                    // app name as title.
                    if (TextUtils.isEmpty(richImgTitle)) {
                        richImgTitle = appName
                    }
                    `item`.messageCode = push_p.getString("mc")
                    `item`.richImageUrl = richImgUrl
                    `item`.title = richImgTitle
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }

            var exist = false

            GCMNotificationManager.sharedController()
            val itemsArray = GCMNotificationManager.notificationItems
            // Items are matched by msgId, ignoring case. Two pushes without msg_id both have ""
            // and therefore merge into one entry.
            for (existedItem in itemsArray) {
                val isEqual: Boolean
                try {
                    isEqual = `item`.msgId.equals(existedItem.msgId, ignoreCase = true)
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                    continue
                }

                if (isEqual) {
                    exist = true
                    // applied is copied only while the stored item is unapplied, so an item
                    // already applied stays applied.
                    if (!existedItem.applied) {
                        existedItem.applied = `item`.applied
                    }
                    existedItem.fromLastPush = `item`.fromLastPush
                    GCMNotificationManager.saveNotifications()
                    break
                }
            }


            if (!exist) {
                // New items go to index 0, keeping the stored list newest first. The list is saved
                // after both the merge and the insert.
                itemsArray.add(0, `item`)
                GCMNotificationManager.saveNotifications()
            }

            Log.d("isBackgroundForNotification", "service    " + BaseApplication.isBackgroundForNotification + "\n\n\n")

            if (push_p.has("ex_uri")) {
                    // External-URI pushes are only marked applied here. Opening the address
                    // happens through ProcessExternalUrlJump.
                    clearNotification(`item`.msgId)
            } else if (type == "ShipConfirmation") {
                // Only this branch passes a notification type, "ShipConfirmation", which ends up
                // in the NotificationAlert extras.
                val processIntent = Intent(context, StartActivity::class.java)
                val processBundle = Bundle()
                `item`.showActivity = OrderSummaryActivity::class.java.simpleName

                processBundle.putString("notification_info", message)
                processBundle.putString("NOTIFICATION_ALERT_TITLE", alertTitle)
                processBundle.putString("orderId", orderId)
                // Logged-out users also get a forward page and SelectPage 1 in the extras.
                if (!Account.hasLogin()) {
                    // The forward page is the class name without the app package. For example,
                    // "com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity"
                    // becomes "workflow.pages.account.OrderSummaryActivity".
                    processBundle.putString("ForwardPage", OrderSummaryActivity::class.java.name.replace("com.alnoro.jallator.", ""))
                    processBundle.putInt("SelectPage", 1)
                }
                processIntent.putExtras(processBundle)
                processIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // This bundle always has "orderId", possibly empty, and never
                // "isLaunchedByNotification". In processNotification it therefore skips the first
                // dialog branch, and the alert comes from the orderId check instead, only when the
                // id is non-empty.
                processNotification(context, processIntent, "ShipConfirmation")

            } else if (type == "update_address" && !TextUtils.isEmpty(updateAddressUrl)) {
                val processIntent = Intent(context, StartActivity::class.java)
                val processBundle = Bundle()
                processBundle.putString("notification_info", message)
                processBundle.putString("NOTIFICATION_ALERT_TITLE", alertTitle)
                processBundle.putString("update_address_url", updateAddressUrl)
                processIntent.putExtras(processBundle)
                processIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                processNotification(context, processIntent)
            } else if (isHolidayCard) {
                val processIntent = Intent(context, StartActivity::class.java)
                val processBundle = Bundle()
                // The "isHolidayCardNotification" key makes processNotification open the holiday
                // card for logged-in users instead of showing a dialog.
                `item`.showActivity = MDHolidayCardActivity::class.java.simpleName

                processBundle.putString("notification_info", message)
                processBundle.putString("NOTIFICATION_ALERT_TITLE", alertTitle)
                processBundle.putBoolean("isHolidayCardNotification", true)
                `item`.holidayCard = true
                if (!Account.hasLogin()) {
                    processBundle.putString("ForwardPage", MDHolidayCardActivity::class.java.name.replace("com.alnoro.jallator.", ""))
                    processBundle.putInt("SelectPage", 1)

                }

                processIntent.putExtras(processBundle)
                processIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                processNotification(context, processIntent)

            } else if (!notificationPromo.isEmpty()) {

                // Replaces any earlier promo state with this push's body, marks it unapplied,
                // clears the code and persists it. No processNotification call follows on this
                // branch.
                val promoManager = NotificationPromoManager.sharedController()
                promoManager.promoBody = notificationPromo
                promoManager.promoApplied = false
                promoManager.promoCode = null
                promoManager.persist()

                val msgId = `item`.msgId
                // Without a task id, feedback is only marked sent locally. With one, it is marked
                // only after the server answers success with "result" true.
                if (TextUtils.isEmpty(`item`.taskId)) {
                    GCMNotificationManager.sharedController()
                    GCMNotificationManager.markFeedbackSent(msgId)
                    Log.d("payload_protection_feedback", "SUCCESS")
                } else {

                    val fpAPI = JallaTorAPI.getsInstance()
                    // The reported origin depends on fromLastPush, which is false when the msg_id
                    // matched the id stored under "msgid_from_notification".
                    val fromType = if (`item`.fromLastPush) "PAYLOAD_PROTECTION" else "NOTIFICATION_CENTER"
                    val finalDroppedTaskId = msgId
                    val fbTaskId = `item`.taskId
                    val apiResultCallBack = object : JallaTorAPI.APICallBack() {
                        override fun handleSuccess(apiResult: JSONObject) {
                            if (apiResult.optBoolean("result")) {
                                GCMNotificationManager.sharedController()
                                GCMNotificationManager.markFeedbackSent(finalDroppedTaskId)
                                Log.d("payload_protection_feedback", "SUCCESS")
                            } else if (apiResult.optInt("error") > 0) {
                                Log.d("payload_protection_feedback", "failed")
                            }
                        }
                        override fun handleError(apiResult: JSONObject) {
                            Log.d("payload_protection_feedback", "failed")
                        }
                    }
                    JallaTorAPI.sendPayloadProtectionFeedback(fromType, fbTaskId, apiResultCallBack)
                }


            } else if (!TextUtils.isEmpty(pushUri)) {
                val processIntent = Intent(context, StartActivity::class.java)
                val processBundle = Bundle()
                processBundle.putString("notification_info", message)
                processBundle.putString("NOTIFICATION_ALERT_TITLE", alertTitle)
                processBundle.putString("push_uri", pushUri)
                processIntent.putExtras(processBundle)
                processIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                processNotification(context, processIntent)
            } else {
                // Campaign pushes record their "src" value, received time and an expiry one month
                // later in GCMSourceManager and PersistData before the default alert is routed.
                if (type.equals("campaign", ignoreCase = true)) {
                    var source: String? = null
                    try {
                        // getString throws when "src" is missing. source then stays null and
                        // nothing is recorded.
                        source = push_p.getString("src")
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception", e)
                    }

                    if (!TextUtils.isEmpty(source)) {
                        val manager = GCMSourceManager.getInstance()
                        val value = push_p.optString("src")
                        if (manager.sourceData == null) {
                            manager.sourceData = JSONObject()
                        }

                        try {
                            manager.sourceData!!.put("CampaignTypeName", type)
                            manager.sourceData!!.put("SourceKey", "src")
                            manager.sourceData!!.put("SourceValue", value)

                            val calendar = Calendar.getInstance()
                            var nowDate = calendar.getTime()
                            // Times are stored as epoch milliseconds.
                            manager.sourceData!!.put("ReceiveTime", nowDate.getTime())

                            // Calendar.add clamps the day. The 31st of a month followed by a
                            // shorter month expires on that month's last day.
                            calendar.add(Calendar.MONTH, 1)
                            nowDate = calendar.getTime()
                            manager.sourceData!!.put("ExpiryTime", nowDate.getTime())

                            PersistData.instance().putString("GCMSourceInPersistData", manager.sourceData!!.toString())
                        } catch (e: Exception) {
                            LoggerUtil.logException(e)
                        }

                    }
                    // Set to null for campaign pushes without "src".
                    `item`.source = source
                }

                val processIntent = Intent(context, StartActivity::class.java)
                val processBundle = Bundle()
                processBundle.putString("notification_info", message)
                processBundle.putString("NOTIFICATION_ALERT_TITLE", alertTitle)
                processIntent.putExtras(processBundle)
                processIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                processNotification(context, processIntent)
            }
        }

        /**
         * Overload for callers with no notification type. It forwards null.
         */
        @JvmStatic
        fun processNotification(context: Context, processIntent: Intent) {
            processNotification(context, processIntent, null)
        }

        /**
         * Uses only the extras of processIntent; the intent itself is never started here. The item
         * named by "notification_msgid" is handled only while it is absent or unapplied. Depending
         * on the extras, it then opens the holiday card or address editor, shows
         * NotificationAlert, or opens a push deep link.
         */
        @JvmStatic
        fun processNotification(context: Context, processIntent: Intent, notificationType: String?) {
            val msgId = PersistData.instance().prefs.getString("notification_msgid", null)
            GCMNotificationManager.sharedController()
            val notificationItem = GCMNotificationManager.findNotificationItem(msgId)

            // Once clearNotification or showNotificationDialog has applied the item, later calls
            // for the same id do nothing.
            if (notificationItem == null || !notificationItem.applied) {
                val resumedActivity = BaseActivity.getLastPossibleActivity()
                // Screens are opened directly only when the last known activity is StartActivity.
                // In other cases only dialogs and marking can happen.
                val isHome = resumedActivity is StartActivity
                Log.d("test po", "processNotification is Home = $isHome")
                val bundle = processIntent.extras
                // An intent with no extras leaves the decision to
                // GCMNotificationManager.willShownNotificationDialog.
                if (bundle == null) {
                    Log.d("GCMIntentService", "processNotification--->bundle : null")
                    GCMNotificationManager.willShownNotificationDialog(BaseActivity.getLastPossibleActivity(), msgId)
                } else {
                    var title: String? = null
                    var alertMessage: String? = null
                    Log.d("GCMIntentService", "processNotification--->bundle : not null")
                    // Logged-out users skip this branch and fall through to the normal alert
                    // handling. Logged-in users have the item cleared even when the holiday screen
                    // is not opened because another activity is in front.
                    if (bundle!!.containsKey("isHolidayCardNotification") && Account.hasLogin()) {
                        MDCardCacheManager.getInstance().setHolidaySource(HolidaySource.push_notification)
                        val holidayIntent = Intent(CommonOperationManager.getCurrentContext(), MDHolidayCardActivity::class.java)
                        holidayIntent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
                        if (isHome) {
                            context.startActivity(holidayIntent)
                        }
                        clearNotification(msgId)
                        return
                    }

                    if (bundle!!.containsKey("notification_info")) {
                        val message = bundle!!.getString("notification_info")
                        title = bundle!!.getString("NOTIFICATION_ALERT_TITLE", "")
                        Log.i("GCMIntentService", "processNotification: $message")
                        // The address editor opens only on StartActivity. Dialog handling
                        // continues afterward.
                        if (bundle!!.containsKey("update_address_url") && !TextUtils.isEmpty(bundle!!.getString("update_address_url"))) {
                            var updateAddressIntent = Intent(CommonOperationManager.getCurrentContext(), FBYShippingAddressEditingOnWebActivity::class.java)
                            updateAddressIntent.putExtra("update_address_url", bundle!!.getString("update_address_url"))
                            if (isHome) {
                                context.startActivity(updateAddressIntent)
                            }
                        }
                        // Set to false only by processLastPushinPO for dialog pushes without
                        // ex_uri. showNotificationDialog sets it back to true, so one push yields
                        // at most one dialog through this gate.
                        if (!PersistData.instance().prefs.getBoolean("hasShownNotificationDialog", false)) {
                            // Plain pushes with no push_uri and no orderId show the dialog and
                            // stop here. Pushes with an orderId reach it only when
                            // "isLaunchedByNotification" is present and false.
                            if (!bundle!!.containsKey("push_uri") &&
                                (!bundle!!.containsKey("orderId") || bundle!!.containsKey("isLaunchedByNotification") && !bundle!!.getBoolean("isLaunchedByNotification"))) {
                            showNotificationDialog(context, msgId, title, message, notificationType)
                            return
                            } else if (bundle!!.containsKey("push_uri") && (!bundle!!.getString("push_uri")!!.contains("jump") || bundle!!.getString("push_uri")!!.contains("contact_us") || bundle!!.getString("push_uri")!!.contains("account_settings") || bundle!!.getString("push_uri")!!.contains("email_change"))) {
                                if (!bundle!!.getString("push_uri")!!.contains("contact_us") && !bundle!!.getString("push_uri")!!.contains("account_settings") && !bundle!!.getString("push_uri")!!.contains("email_change")) {
                                    showNotificationDialog(context, msgId, title, message, notificationType)
                                } else {
                                    val finalTitle = title
                                    PurpleRainApp.lastInstance!!.postInMainQueryDelay(Runnable { showNotificationDialog(context, msgId, finalTitle, message, notificationType) }, 1000)
                                }
                            }
                        }
                        alertMessage = message
                    }

                    // Shows the alert and clears the item for pushes with a non-empty order id. An
                    // empty id leaves the item unapplied.
                    if (bundle!!.containsKey("orderId")) {
                        val orderId = bundle!!.getString("orderId")
                        if (orderId != null && !orderId.isEmpty()) {
                            if (!TextUtils.isEmpty(alertMessage)) {
                                showNotificationDialog(context, msgId, title, alertMessage, notificationType)
                            }
                            clearNotification(msgId)
                        }
                    }

                    // The deep link opens only from StartActivity. Otherwise the item stays
                    // unapplied.
                    if (bundle!!.containsKey("push_uri") && isHome) {
                        val pushUri = bundle!!.getString("push_uri")
                        DeepLinkController.sharedController().openDeepLink(BaseActivity.getLastPossibleActivity(), pushUri, DEEPLINK_FROM.PUSH, false)
                        clearNotification(msgId)
                    }
                }
            }
        }

        /**
         * Marks the dialog as shown and the item as applied before anything else. A push with an
         * empty message is therefore consumed without showing an alert.
         */
        @JvmStatic
        fun showNotificationDialog(context: Context, msgId: String?, title: String?, message: String?, type: String?) {
            PersistData.instance().putBoolean("hasShownNotificationDialog", true)
            clearNotification(msgId)
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message)) {
                val showMessageIntent = Intent(CommonOperationManager.getCurrentContext(), NotificationAlert::class.java)
                val bundle = Bundle()
                bundle.putString("notification_info", message)
                bundle.putString("notification_type", type)
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString("NOTIFICATION_ALERT_TITLE", title)
                }
                showMessageIntent.putExtras(bundle)
                // NO_ANIMATION makes the alert appear without a transition. The extras carry the
                // message, the type and the title when non-empty.
                showMessageIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                context.startActivity(showMessageIntent)
            }
        }

        /**
         * Marks the stored item with this id as applied. Empty or null ids are ignored.
         */
        @JvmStatic
        fun clearNotification(msgId: String?) {
            if (!TextUtils.isEmpty(msgId)) {
                GCMNotificationManager.sharedController()
                GCMNotificationManager.findNotificationItem(msgId)
                GCMNotificationManager.sharedController()
                GCMNotificationManager.applyNotification(msgId)
            }
        }

        /**
         * Expects a URL in the format generateNotification builds, with ex_uri present;
         * isExternalUrl checks that. It decodes the Base64 address, opens it with ACTION_VIEW,
         * then sends feedback the same way as the promo branch but always as
         * "NOTIFICATION_CENTER".
         */
        @JvmStatic
        fun ProcessExternalUrlJump(ex_uri: String?, activity: Activity, debugTag: String) {
            val url_params = DeepLinkController.urlGetParameters(ex_uri)
            // Decoding uses the same NO_PADDING flag and UTF-8 charset as the encoder in
            // generateNotification, so the original address text comes back unchanged.
            val external_url =
                String(Base64.decode(url_params["ex_uri"], Base64.NO_PADDING),StandardCharsets.UTF_8)
            var msg_id: String? = ""
            msg_id = url_params["msg_id"]
            val task_id: String? = url_params["task_id"]
            val uri = Uri.parse(external_url)
            // NEW_TASK lets the viewer, usually a browser chosen by the URI's scheme, open in its
            // own task.
            val it = Intent(Intent.ACTION_VIEW, uri)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                activity.startActivity(it)
                val mid = msg_id
                // Feedback is sent only after startActivity has succeeded. If no app can handle
                // the URI, the catch below skips both the feedback and the app-open event.
                if (TextUtils.isEmpty(task_id)) {
                    GCMNotificationManager.sharedController()
                    GCMNotificationManager.markFeedbackSent(mid)
                    Log.d("payload_protection_feedback", "SUCCESS")
                } else {
                    val fpAPI = JallaTorAPI.getsInstance()

                    val apiResultCallBack = object : JallaTorAPI.APICallBack() {
                        override fun handleSuccess(apiResult: JSONObject) {
                            if (apiResult.optBoolean("result")) {
                                GCMNotificationManager.sharedController()
                                GCMNotificationManager.markFeedbackSent(mid)
                                Log.d("payload_protection_feedback", "SUCCESS")
                            } else if (apiResult.optInt("error") > 0) {
                                Log.d("payload_protection_feedback", "failed")
                            }
                        }

                        override fun handleError(apiResult: JSONObject) {
                            Log.d("payload_protection_feedback", "failed")
                        }
                    }
                    JallaTorAPI.sendPayloadProtectionFeedback("NOTIFICATION_CENTER", task_id, apiResultCallBack)
                }


                // The app-open event is sent when either id is present, even if only one of them
                // is.
                if (!TextUtils.isEmpty(msg_id) || !TextUtils.isEmpty(task_id)) {
                    StartActivity.sendAppOpenEvent(msg_id, task_id)
                }
            } catch (e: ActivityNotFoundException) {
                Log.e(debugTag, "openStore--->no market app found!")
            }

        }

    }
}
