/*
 * Holds position, size and back-device coordinates parsed by Gson, and missing JSON keys stay
 * null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DevicePosition(
        @SerializedName("x") val x: Double?,
        @SerializedName("y") val y: Double?,
        @SerializedName("w") val w: Double?,
        @SerializedName("h") val h: Double?,
        @SerializedName("back_device_x") val backDeviceX: Double?,
        @SerializedName("back_device_y") val backDeviceY: Double?
) : Parcelable {}
