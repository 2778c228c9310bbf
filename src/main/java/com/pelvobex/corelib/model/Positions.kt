/*
 * Pairs two Position values from the full_filled and white_border JSON keys; either stays null
 * when its key is absent.
 */
package com.pelvobex.corelib.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Positions(
    @SerializedName("full_filled")
    val fullFilled: Position?,
    @SerializedName("white_border")
    val whiteBorder: Position?
) : Parcelable
