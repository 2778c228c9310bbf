/*
 * Parcelable UI data mapped by Gson: cover and overlay strings and a Slot that may be null.
 */
package com.zalrolix.calendar.info

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PDPUIData(
    @SerializedName("cover") val cover: String,
    @SerializedName("overlay") val overlay: String,
    @SerializedName("slot") val slot: Slot?,
) : Parcelable
