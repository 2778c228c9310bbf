/*
 * Holds one color setting (title, default value, color list and visibility flag) that Gson reads
 * from JSON by the serialized keys; it is parcelable for Android bundles.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ColorOption(
    @SerializedName("title")
    val title: String?,
    @SerializedName("default_value")
    val defaultValue: String?,
    @SerializedName("color_list")
    val colorList: List<String>?,
    @SerializedName("invisible")
    val invisible: Boolean?
): Parcelable
