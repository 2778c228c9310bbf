/*
 * Has the same fields as Thumbs, nullable detail and thumb strings, as a separate Gson-mapped
 * Parcelable type.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ThumbsOverlay(
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("thumb")
    val thumb: String?
) : Parcelable
