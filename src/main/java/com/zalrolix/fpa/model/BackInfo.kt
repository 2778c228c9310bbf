/*
 * Gson-mapped tint colour and invisibility flag; @Parcelize lets instances pass through Intents
 * and Bundles.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BackInfo(
    @SerializedName("tint_color")
    val tintColor: String?,
    @SerializedName("invisible")
    val invisible: Boolean?
) : Parcelable
