/*
 * Describes one calendar theme that Gson reads from JSON and that can be passed between Android
 * components as a Parcelable.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class UCDCalendarThemeUIState(
    @SerializedName("id") val themeId: String?,
    @SerializedName("image") val icon: String?,
    @SerializedName("caption") val title: String?,
    val version: Int?
) : Parcelable
