/*
 * Groups four XY values that Gson reads from the keys bl, br, tl and tr; any absent key leaves its
 * field null.
 */
package com.pelvobex.corelib.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Position(
    @SerializedName("bl")
    val bl: XY?,
    @SerializedName("br")
    val br: XY?,
    @SerializedName("tl")
    val tl: XY?,
    @SerializedName("tr")
    val tr: XY?
) : Parcelable
