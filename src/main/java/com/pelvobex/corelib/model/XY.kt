/*
 * Holds nullable Double x and y from JSON, so a missing key stays null rather than becoming zero.
 */
package com.pelvobex.corelib.model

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
