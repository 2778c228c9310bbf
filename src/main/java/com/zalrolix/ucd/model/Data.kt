/*
 * Parcelable Gson model of one keyed item with a position, a z-order and a URL; every field may be
 * null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Data (
    @SerializedName("key") val key: String?,
    @SerializedName("position") val position: Position?,
    @SerializedName("z_order") val zOrder: Int?,
    @SerializedName("url") val url: String?,
) : Parcelable
