/*
 * Parcelable Gson model of a background option, with its value stored under JSON key "v" and a
 * URL.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class UCDBackgroundOption(
    @SerializedName("v")
    val value: String?,
    @SerializedName("url")
    val url: String?
) : Parcelable
