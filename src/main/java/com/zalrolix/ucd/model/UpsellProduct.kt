/*
 * Describes one product record that Gson reads from JSON and that Android can pass as a
 * Parcelable. Every field is nullable and defaults to null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpsellProduct(
    @SerializedName("design_id") val designId: String? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("attr_value_string") val attrValueString: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("related_design_id") val relatedDesignId: String? = null,
    @SerializedName("sku_rel_id") val skuRelId: String? = null,
    @SerializedName("option_id") val optionId: String? = null,
    @SerializedName("product_type") val productType: String? = null,
    @SerializedName("product_type_category") val productTypeCategory: Int? = null
) : Parcelable
