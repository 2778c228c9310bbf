/*
 * Describes one upgrade option's image from JSON: link, size, left, right, top and bottom offsets,
 * margins, mat border and icon, parcelable for passing between components.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key snipe_sale fills promoBurst, so the serialized name differs from the property name.
 */
@Parcelize
data class UpgradeImage(
    @SerializedName("option_id") val optionId: String?,
    @SerializedName("option_name") val optionName: String?,
    @SerializedName("link") val link: String = "",
    @SerializedName("width") val width: Int?,
    @SerializedName("height") val height: Int?,
    @SerializedName("left") val left: Int = 0,
    @SerializedName("right") val right: Int = 0,
    @SerializedName("top") val top: Int = 0,
    @SerializedName("bottom") val bottom: Int = 0,
    @SerializedName("margins") val margins: List<Float>? = emptyList(),
    @SerializedName("mat_border") val matBorder: Float = 0f,
    @SerializedName("snipe_sale") val promoBurst: String?,
    @SerializedName("icon") val icon: String? = null
): Parcelable
