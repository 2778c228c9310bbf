/*
 * Gson-mapped, Parcelable option carrying a view value, label, icon URL and active flag.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All properties default to null, so readers must treat a null isActive separately from false.
 */
@Parcelize
data class CanvasViewOption(
    @SerializedName("view") val view: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("icon_url") val iconUrl: String? = null,
    @SerializedName("is_active") val isActive: Boolean? = null,
    @SerializedName("id") val id: String? = null
) : Parcelable
