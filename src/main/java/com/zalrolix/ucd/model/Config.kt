/*
 * Holds one configuration record that Gson reads from JSON and that can be passed between Android
 * components as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable, so a key missing from the JSON is left null. selected is the only
 * mutable property, and because it is part of the data class equality, changing it changes equals
 * and hashCode.
 */
@Parcelize
data class Config(
    @SerializedName("id") val id: String?,
    @SerializedName("site_id") val siteId: Int?,
    @SerializedName("product_type_id") val productTypeId: String?,
    @SerializedName("disabled") val disabled: Int?,
    @SerializedName("type") val type: String?,
    @SerializedName("max_pixel_dimension") val maxPixelDimension: Int?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("caption") val caption: String?,
    @SerializedName("description") val description: List<String>?,
    @SerializedName("img") val img: String?,
    @SerializedName("currency_code") val currencyCode: String?,
    @SerializedName("caption_short") val captionShort: String?,
    @SerializedName("selected") var selected: Boolean?
) : Parcelable
