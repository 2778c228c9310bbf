/*
 * Pairs two optional corner sets, read from the JSON keys full_filled and white_border, as a
 * Parcelable value.
 */
package com.zalrolix.swbusiness.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Positions(
    @SerializedName("full_filled") val fullFilled: Position?,
    @SerializedName("white_border") val whiteBorder: Position?
) : Parcelable
