package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Data class that represents an option.
 *
 * @param paramName The parameter name.
 * @param title The title of the option.
 * @param type The type of the option.
 * @param value The list of option values associated with this option.
 * @param defaultSelectedOptionId The default selected option ID.
 * @param invisible Whether or not the option is invisible.
 */
@Parcelize
data class Option(
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: List<OptionValue>?,
    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: String?,
    @SerializedName("invisible")
    val invisible: Boolean?
): Parcelable
