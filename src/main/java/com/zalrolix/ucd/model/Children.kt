/*
 * Parcelable JSON model holding an Addition, an integer show value and a type string, with empty
 * defaults.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class Children(
    @SerializedName("addition")
    val addition: Addition = Addition(),
    @SerializedName("show")
    val show: Int = 0,
    @SerializedName("type")
    val type: String = ""
) : Parcelable
