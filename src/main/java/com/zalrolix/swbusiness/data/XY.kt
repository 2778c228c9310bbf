/*
 * Gson-mapped, Parcelable x and y coordinates, each null when absent from the JSON.
 */
package com.zalrolix.swbusiness.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class XY(
    @SerializedName("x")
    val x: Double?,
    @SerializedName("y")
    val y: Double?
) : Parcelable
