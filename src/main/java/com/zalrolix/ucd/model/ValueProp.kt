/*
 * Carries a title, description and logo string read by Gson and made parcelable through Parcelize.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Absent JSON keys leave their fields null.
 */
@Parcelize
data class ValueProp(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("logo")
    val logo: String?
):Parcelable
