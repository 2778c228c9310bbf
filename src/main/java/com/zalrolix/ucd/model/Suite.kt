/*
 * Maps one JSON object through Gson onto nullable fields, including a SuiteValue list that may
 * itself be null or hold null entries. The class is Parcelable so instances can pass between
 * components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Suite(
    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: Int?,
    @SerializedName("invisible")
    val invisible: Boolean?,
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: List<SuiteValue?>?,
    @SerializedName("personalize_design_id")
    val personalizeDesignId: String?
) : Parcelable
