/*
 * Holds one color value record, which Gson parses from the annotated JSON keys and which can be
 * passed between Android components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable and has no default, so a key missing from the JSON leaves null;
 * isDefault and inTestFolder are integers, while isCustomizable is a Boolean.
 */
@Parcelize
data class ColorValue(
    @SerializedName("color_url")
    val colorUrl: String?,
    @SerializedName("design_id")
    val designId: Int?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("in_test_folder")
    val inTestFolder: Int?,
    @SerializedName("is_customizable")
    val isCustomizable: Boolean?,
    @SerializedName("is_default")
    val isDefault: Int?,
    @SerializedName("option_id")
    val optionId: String?,
    @SerializedName("primary_color")
    val primaryColor: String?,
    @SerializedName("color")
    val color: String?,
    @SerializedName("side_id")
    val sideId: Int?,
    @SerializedName("sort_order")
    val sortOrder: Int?
): Parcelable
