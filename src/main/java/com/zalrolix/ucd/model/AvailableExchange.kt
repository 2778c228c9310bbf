/*
 * Parcelable model with a caption, a text and a Param, each nullable, so Gson leaves missing keys
 * as null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvailableExchange(
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("param")
    val param: Param?,
    @SerializedName("text")
    val text: String?
) : Parcelable
