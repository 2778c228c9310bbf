/*
 * Describes one wood-frame choice read from JSON, with its display fields, selection state, images
 * and price text, parcelable for passing between Android components.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, and price stays a string, so no number parsing happens here.
 */
@Parcelize
data class WoodFrameItem(
    @SerializedName("id")           val id: String?,
    @SerializedName("name")         val name: String?,
    @SerializedName("color")        val color: String?,
    @SerializedName("selected")     val selected: Boolean?,
    @SerializedName("images")       val images: List<UpgradeImage>? = null,
    @SerializedName("price")        val price: String?,
    @SerializedName("priceDesc")    val priceDesc: String?
): Parcelable
