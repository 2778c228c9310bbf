package com.zalrolix.fp.commonbusiness

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlin.jvm.JvmStatic
import org.json.JSONArray

class NotificationUtils {
    companion object {
        @JvmStatic
        fun createNotificationChannel(name: String?, channelId: String?, priorityString: String?, description: String?) {
            createOrUpdateChannel(name, channelId, priorityString, description)
        }

        /**
         * A null or empty id, or any lookup error, gives false.
         */
        @JvmStatic
        fun isChannelCreated(channelId: String?): Boolean {
            if (channelId.isNullOrEmpty()) return false
            try {
                val notificationManager = AppInfo.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = notificationManager.getNotificationChannel(channelId)
                return channel != null
            } catch (e: Exception) {
                Log.e("NotificationUtils", "isChannelCreated error: ${e.message}")
            }
            return false
        }

        /**
         * Process-wide flag in the companion object. After one completed run, later calls return
         * early even with a different list.
         */
        private var channelsCleaned = false // Static variable to track if the cleanup has been done

        // Method to remove channels that are no longer present in the new list
        fun removeUnusedChannels(channels: JSONArray?) {
            if (channelsCleaned) return // Skip if the cleanup has already been done

            // An empty or null list returns before the flag is set, so a later call can still run.
            // It never deletes existing channels.
            if (channels == null || channels.length() == 0) {
                return
            }

            // Iterate through the new channels list to create or update channels
            for (i in 0 until channels.length()) {
                // getJSONObject throws on a non-object element. This loop is outside the try, so
                // the call aborts before cleanup and before the flag is set.
                val channel = channels.getJSONObject(i)
                val name = channel.optString("name")
                // The channel id comes from "type". A missing "type" becomes "" through optString.
                val id = channel.optString("type")
                val priority = channel.optString("priority")
                val description = channel.optString("desc")
                createOrUpdateChannel(name, id, priority, description)
            }

            val notificationManager = AppInfo.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                // Get existing notification channel IDs
                val existingChannels = notificationManager.notificationChannels
                val existingChannelIds = existingChannels.map { it.id }.toSet()

                // Extract new channel IDs from the provided JSONArray
                val validChannelIds = mutableSetOf<String>()
                for (i in 0 until channels.length()) {
                    val channelId = channels.getJSONObject(i).optString("type")
                    validChannelIds.add(channelId)
                }

                // Find and remove channels that are not in the valid channel IDs set
                val channelsToRemove = existingChannelIds - validChannelIds
                for (channelId in channelsToRemove) {
                    notificationManager.deleteNotificationChannel(channelId)
                }
            } catch (e: Exception) {
                Log.e("NotificationUtils", "removeChannelIfNecessary error: ${e.message}")
            }

            // After completing the cleanup, mark it as done
            channelsCleaned = true
        }

        // Method to create or update a notification channel
        private fun createOrUpdateChannel(name: String?, channelId: String?, priorityString: String?, description: String?) {
            // Only null is rejected here; an empty id is still passed to the system.
            if (channelId == null) return
            val notificationManager = AppInfo.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                // Determine the importance level based on the priority string
                val importance = when (priorityString?.lowercase()) {
                    "urgent" -> NotificationManager.IMPORTANCE_HIGH
                    "high"   -> NotificationManager.IMPORTANCE_DEFAULT
                    "medium" -> NotificationManager.IMPORTANCE_LOW
                    "low"    -> NotificationManager.IMPORTANCE_MIN
                    else     -> NotificationManager.IMPORTANCE_DEFAULT
                }

                // Check if the channel already exists
                val channel = notificationManager.getNotificationChannel(channelId)
                // If the channel does not exist, create it
                if (channel == null) {
                    val newChannel = NotificationChannel(channelId, name ?: "", importance).apply {
                        this.description = description
                        this.enableLights(true)
                        this.lightColor = Color.GREEN
                        this.enableVibration(true)
                        // Android reads this as alternating wait/vibrate durations in
                        // milliseconds, starting with a 100 ms wait.
                        this.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                    }

                    notificationManager.createNotificationChannel(newChannel)
                } else {
                    // If the channel exists, check if it needs to be updated
                    // Determine what needs to be updated
                    val nameChanged = !name.isNullOrEmpty() && name != channel.name
                    val descriptionChanged = !description.isNullOrEmpty() && description != channel.description
                    val importanceChanged = importance != channel.importance

                    // Update the channel if it has changed
                    if (importanceChanged) {
                        // Importance changed: delete the channel and recreate it with the new importance
                        notificationManager.deleteNotificationChannel(channelId)
                        // Re-registering an existing id does not apply a new importance in
                        // general, so the channel is deleted and recreated. Lights, colour and
                        // vibration are copied from the old channel, and a null name keeps the old
                        // one.
                        val newChannel = NotificationChannel(channelId, name ?: channel.name, importance).apply {
                            // Only null falls back to the old description; an empty string
                            // replaces it.
                            this.description = description ?: channel.description
                            this.enableLights(channel.shouldShowLights())
                            this.lightColor = channel.lightColor
                            this.enableVibration(channel.shouldVibrate())
                            this.vibrationPattern = channel.vibrationPattern
                        }

                        notificationManager.createNotificationChannel(newChannel)
                    } else {
                        // With no change, the system is not called at all.
                        if (nameChanged || descriptionChanged) {
                            if (nameChanged) {
                                channel.setName(name)
                            }
                            if (descriptionChanged) {
                                channel.description = description
                            }
                            notificationManager.createNotificationChannel(channel)
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures are only printed, never rethrown to the caller.
                e.printStackTrace()
            }
        }
    }
}
