/*
 * Holds four optional corner points, read from the JSON keys bl, br, tl and tr, as a Parcelable
 * value.
 */
package com.zalrolix.swbusiness.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Position(
    @SerializedName("bl") val bl: XY?,
    @SerializedName("br") val br: XY?,
    @SerializedName("tl") val tl: XY?,
    @SerializedName("tr") val tr: XY?
): Parcelable
