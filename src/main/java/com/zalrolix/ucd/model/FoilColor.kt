/*
 * Describes one foil colour option, read from JSON by Gson and passable as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only filePath has an explicit JSON name (file_path), so every other field maps from a JSON key
 * spelled like the property.
 */
@Parcelize
data class FoilColor(
    val caption: String,
    val id: Int,
    val path: String,
    val icon: String?,
    @SerializedName("file_path")
    val filePath: String?,
    val title: String?,
    val subtitle: String?
) : Parcelable
