/*
 * Groups optional overlays for vertical, square and horizontal layouts; each stays null when its
 * JSON key is absent.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Overlays(
        @SerializedName("vertical") val vertical: Overlay?,
        @SerializedName("square") val square: Overlay?,
        @SerializedName("horizontal") val horizontal: Overlay?
) : Parcelable
