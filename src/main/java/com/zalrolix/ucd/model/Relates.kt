/*
 * Gson-mapped, Parcelable model of a named parameter with a title, type, visibility flag, option
 * values and a default option id.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable because Gson leaves keys missing from the JSON as null; entries in value
 * may also be null.
 */
@Parcelize
data class Relates(
    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: String?,
    @SerializedName("param_name")
    val paramName: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: List<RelatesValue?>?,
    @SerializedName("invisible")
    val invisible: Boolean?
) : Parcelable
