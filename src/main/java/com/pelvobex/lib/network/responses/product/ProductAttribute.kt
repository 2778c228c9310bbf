/*
 * Describes one attribute of a product as Gson reads it from JSON: SerializedName maps each mostly
 * snake_case key to a Kotlin property, and Parcelize generates the Parcelable code so an attribute
 * can be passed in Bundles or Intents.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All fields are nullable, so a JSON key that is missing or null leaves its field null, and the
 * values and additional_values lists may also hold null items.
 */
@Parcelize
data class ProductAttribute(
    @SerializedName("attr_id") val attrId: String?,
    @SerializedName("attr_type") val attrType: String?,
    @SerializedName("invisible")val invisible: Int?,
    @SerializedName("caption") val caption: String?,
    @SerializedName("caption_key") val caption_key: String?,
    @SerializedName("size_guide_overlay") val sizeGuideOverlay: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("sort_order") val sortOrder: Int?,
    @SerializedName("style") val style: String?,
    @SerializedName("values") val values: List<AttributeValue?>?,
    @SerializedName("default") val default: String?,
    @SerializedName("value_for_na") val valueForNa: String?,
    @SerializedName("additional_values") val additionalValues: List<AdditionalValue?>?,
    @SerializedName("change_type") val changeType: String?,
    @SerializedName("new_style") val newStyle: Int?,
    @SerializedName("attribute_info") val attributeInfo: String?,
    @SerializedName("priceDiffDesc") val priceDiffDesc: String?
) : Parcelable
