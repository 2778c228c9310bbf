/*
 * Parcelable JSON model of a border with a nullable width, color string and preview width.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CollageBorder(
    @SerializedName("width")
    val width: Int? = 0,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("previewWidth")
    val previewWidth: Int? = 0
) : Parcelable
