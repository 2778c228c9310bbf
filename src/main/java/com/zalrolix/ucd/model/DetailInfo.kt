/*
 * Groups DetailContent entries with a visibility flag; the contents property reads the singular
 * JSON key content.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DetailInfo(
    @SerializedName("content")
    val contents: List<DetailContent>?,
    @SerializedName("invisible")
    val invisible: Boolean?
):Parcelable
