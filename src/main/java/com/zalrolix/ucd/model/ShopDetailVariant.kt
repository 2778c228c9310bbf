/*
 * Describes one selectable product parameter, read by Gson: its param name, title, type, option
 * list of VariantValue entries, default option id and an invisible flag.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so callers decide how an absent default id or invisible flag is
 * treated.
 */
@Parcelize
data class ShopDetailVariant(
    @SerializedName("param_name")
    val paramName: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("value")
    val value: List<VariantValue>?,

    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: String?,

    @SerializedName("invisible")
    val invisible: Boolean?,
) : Parcelable
