/*
 * Parcelable edge style read from JSON: a type, optional color, and a mutable width defaulting to
 * 30.0.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class Edge(
    @SerializedName("type") val type: String?,
    @SerializedName("color") val color: String? = null,
    @SerializedName("width") var width: Double? = 30.0
) : Parcelable
