package com.zalrolix.fp.commonbusiness.notification

/**
 * Typed representation of the FCM data message map.
 */
data class PushPayload(
    val messageId: String?,
    val taskId: String,
    val richImageUrl: String,
    val richImageTitle: String?,
    val notificationTitle: String?,
    val channelName: String?,
    val channelType: String,
    val channelLevel: String,
    val channelDescription: String,
    val externalUri: String?,
    val rawData: Map<String, String>
)
