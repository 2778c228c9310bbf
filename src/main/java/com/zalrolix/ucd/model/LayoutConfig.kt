/*
 * Maps Gson-parsed layout and background choices into a parcelable value; every field is nullable,
 * so missing keys yield null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keys don't always match property names: template_id fills subTemplateId, and only overlayStyle
 * uses a camelCase key.
 */
@Parcelize
data class LayoutConfig(
    @SerializedName("layouts") val layouts: List<UCDLayoutOption>?,
    @SerializedName("recommended_backgrounds") val recommendBackgrounds: List<UCDBackgroundOption>?,
    @SerializedName("more_backgrounds") val moreBackgrounds: List<UCDBackgroundOption>?,
    @SerializedName("selected_background") val selectedBackground: String?,
    @SerializedName("selected_layout_id") val selectedLayoutId: String?,
    @SerializedName("template_id") val subTemplateId: Int?,
    @SerializedName("overlayStyle") val overlayStyle: OverlayStyle?
) : Parcelable
