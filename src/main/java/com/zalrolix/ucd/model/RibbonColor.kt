/*
 * Holds one option group read by Gson from JSON, each field bound to the snake_case key in its
 * annotation, and made Parcelable for passing between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so an absent or null JSON key leaves null.
 */
@Parcelize
data class RibbonColor(
    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: String?,
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: List<ColorValue?>?,
    @SerializedName("invisible")
    val invisible: Boolean?
) : Parcelable
