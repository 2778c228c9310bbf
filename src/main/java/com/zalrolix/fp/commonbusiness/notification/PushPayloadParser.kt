/*
 * Turns an FCM data-message map into a PushPayload by reading fixed keys and filling absent ones
 * with defaults. It decodes only the "mc" field as JSON, for the rich image. A null map gives a
 * payload with empty or null text fields and an empty rawData.
 */
package com.zalrolix.fp.commonbusiness.notification

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object PushPayloadParser {

    /**
     * Parses a raw FCM data-message map into a typed [PushPayload].
     *
     * Entries with a null key or value are dropped. Malformed rich-image JSON in the "mc" field is ignored.
     */
    @JvmStatic
    fun parse(data: Map<String, String>?): PushPayload {
        val rawData = (data ?: emptyMap()).mapNotNull { (key, value) ->
            if (key != null && value != null) key to value else null
        }.toMap()

        var messageId: String? = rawData["msg_id"]
        // Missing task_id, channel_type and channel_desc become empty strings, while msg_id,
        // channel_name, ex_uri and msg_title stay null.
        val taskId: String = rawData["task_id"] ?: ""
        val channelName: String? = rawData["channel_name"]
        val channelType: String = rawData["channel_type"] ?: ""

        val defaultChannelLevel = "default"
        var channelLevel: String = defaultChannelLevel
        // "default" is used only when the key is absent; a present key keeps its value, even an
        // empty one.
        if (rawData.containsKey("channel_level")) {
            channelLevel = rawData["channel_level"] ?: ""
        }

        val channelDescription: String = rawData["channel_desc"] ?: ""
        val externalUri: String? = rawData["ex_uri"]

        val fallbackTitle: String? = rawData["msg_title"]

        // Parse rich-image JSON from the "mc" field; malformed JSON is ignored
        var richImageUrl = ""
        var richImageTitle: String? = null
        var notificationTitle: String? = fallbackTitle

        if (rawData.containsKey("mc")) {
            try {
                val json = Json.decodeFromString<JsonElement>(rawData["mc"] ?: "")
                val jsonObject = json.jsonObject

                // A non-object mc or a non-primitive field throws and is caught below, and a JSON
                // null gives no value. If img_url is read but title then throws, richImageUrl
                // keeps the value already set.
                val imgUrlElement = jsonObject["img_url"]?.jsonPrimitive
                imgUrlElement?.contentOrNull?.let { richImageUrl = it }

                val titleElement = jsonObject["title"]?.jsonPrimitive
                titleElement?.contentOrNull?.let { title ->
                    notificationTitle = title.takeIf { it.isNotEmpty() } ?: fallbackTitle
                    richImageTitle = title
                }
            } catch (_: Exception) {
                // mc is malformed — keep the fallback title and no rich-image title
            }
        }

        return PushPayload(
            messageId = messageId,
            taskId = taskId,
            richImageUrl = richImageUrl,
            richImageTitle = richImageTitle,
            notificationTitle = notificationTitle,
            channelName = channelName,
            channelType = channelType,
            channelLevel = channelLevel,
            channelDescription = channelDescription,
            externalUri = externalUri,
            rawData = rawData
        )
    }
}
