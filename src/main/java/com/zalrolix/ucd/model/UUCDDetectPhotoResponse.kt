package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * The text detection of a photo put in a slot: the smallest text height found, in the pixels of
 * the thumbnail of the given height, and the warning to show when that text would print too small.
 */
data class UUCDDetectPhotoResponse(
    @SerializedName("min_text_height") val minTextHeight: Double = 0.0,
    @SerializedName("thumb_height") val thumbHeight: Double = 0.0,
    @SerializedName("alert_title") val alertTitle: String? = null,
    @SerializedName("alert_message") val alertMessage: String? = null,
    @SerializedName("alert_btn") val alertBtn: String? = null
)
