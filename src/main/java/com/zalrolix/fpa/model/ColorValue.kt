/*
 * Describes one color entry: an id, a color string and four nullable price strings, decoded by
 * Gson and parcelable.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only id and color have defaults, so Kotlin callers must pass all four price fields, even as
 * null.
 */
@Parcelize
data class ColorValue (
    @SerializedName("id")
    val id: String = "",
    @SerializedName("color")
    val color: String = "",
    @SerializedName("price")
    val price: String?,
    @SerializedName("priceWithMat")
    val priceWithMat: String?,
    @SerializedName("priceDesc")
    val priceDesc: String?,
    @SerializedName("priceWithMatDesc")
    val priceWithMatDesc: String?
): Parcelable
