/*
 * Holds one color option group parsed by Gson, with each property bound to its snake_case JSON key
 * through SerializedName.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, as are the list entries, so callers must handle absent keys.
 */
@Parcelize
data class DesignColor(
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
):Parcelable
