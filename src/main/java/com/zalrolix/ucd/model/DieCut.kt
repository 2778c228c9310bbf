/*
 * Describes a die-cut parameter parsed by Gson, with its options as a list of DieCutValue where
 * both the list and its entries may be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only currentDieCutId has a default, null, for Kotlin constructor calls.
 */
@Parcelize
data class DieCut(
        @SerializedName("param_name") val paramName: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("value") val value: List<DieCutValue?>?,
        @SerializedName("default_selected_option_id") val defaultSelectedOptionId: String?,
        @SerializedName("invisible") val invisible: Boolean?,
        @SerializedName("current_die_cut_id") val currentDieCutId: String? = null
) : Parcelable
