/*
 * Parcelable orientation setting read from JSON by Gson, with title, type, parameter name, a
 * default selected type and a visibility flag.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * The list of orientation choices is read from the JSON key "value", not one named after the
 * field.
 */
@Parcelize
data class FPAOrientation(
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("default_selected_type")
    val default_selected_type: String?,
    @SerializedName("invisible")
    val invisible: Boolean?,
    @SerializedName("value")
    val orientationList: List<FPAOrientationItem>?,
) : Parcelable
