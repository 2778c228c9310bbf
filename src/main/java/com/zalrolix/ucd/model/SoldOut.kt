/*
 * Carries four nullable values that Gson reads from JSON and that Parcelize makes Parcelable; any
 * key missing from the JSON stays null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SoldOut(
    @SerializedName("content")
    val content: String?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("state")
    val state: Int?,
    @SerializedName("title")
    val title: String?
) : Parcelable
