/*
 * Mirrors the JSON shape of ShopDetailVariant field for field, but types the option list as
 * FoilColorValue, so Gson builds those entries instead.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize lets the whole object, including its option list, be passed between screens in a
 * Bundle.
 */
@Parcelize
data class ShopProductFoilColor(
    @SerializedName("param_name")
    val paramName: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("value")
    val value: List<FoilColorValue>?,

    @SerializedName("default_selected_option_id")
    val defaultSelectedOptionId: String?,

    @SerializedName("invisible")
    val invisible: Boolean?,
) : Parcelable
