/*
 * Gson-mapped promotion item: the image url plus three button boxes that NotificationOptInPODialog
 * places over that image.
 */
package com.zalrolix.views.dialog.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PushOptInPOItem(
    @SerializedName("url") var url: String,
    @SerializedName("enable") val enable: ButtonCoordinates,
    @SerializedName("noThanks") val noThanks: ButtonCoordinates,
    @SerializedName("close") val close: ButtonCoordinates,
) : Serializable
