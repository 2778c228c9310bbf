/*
 * One button's box: x and w scale the image width, y and h its height, into pixels.
 */
package com.zalrolix.views.dialog.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ButtonCoordinates(
    @SerializedName("x") val x: Double,
    @SerializedName("y") val y: Double,
    @SerializedName("w") val w: Double,
    @SerializedName("h") val h: Double,
) : Serializable
