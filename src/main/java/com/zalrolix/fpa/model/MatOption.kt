/*
 * Carries one mat choice read from JSON by Gson and made Parcelable so it can be passed between
 * Android components; all of its fields are nullable.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * Parcelize generates the Parcel code, and RawValue lets woodFrame keep an unparsed JsonElement
 * without a type-specific adapter.
 */
@Parcelize
data class MatOption(
    @SerializedName("title")
    val title: String?,
    @SerializedName("default_value")
    val defaultValue: Boolean?,
    @SerializedName("invisible")
    val invisible: Boolean?,
    @SerializedName("color_option")
    val colorOption: ColorOption?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("priceDesc")
    val priceDesc: String?,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("wood_frame")
    val woodFrame: @RawValue JsonElement? = null,
): Parcelable
