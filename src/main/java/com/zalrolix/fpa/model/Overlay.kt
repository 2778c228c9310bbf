/*
 * Pairs an optional overlay image string with optional photo positions; Parcelize generates the
 * Parcelable code.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Overlay(@SerializedName("image") val image: String?, @SerializedName("photo_positions") val photoPositions: PhotoPositions?): Parcelable {
}
