/*
 * Holds the chosen upsell's design, SKU and item IDs plus an attribute value string, read from
 * snake_case keys by Gson and passable through Parcels.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Each field is nullable and defaults to null when omitted.
 */
@Parcelize
data class SelectedUpsellInfo(
    @SerializedName("upsell_design_id") val selectedUpsellDesignId: String? = null,
    @SerializedName("upsell_sku_id") val selectedUpsellSkuId: String? = null,
    @SerializedName("upsell_item_id") val selectedUpsellItemId: String? = null,
    @SerializedName("attr_value_string") val attrValueString: String? = null,
) : Parcelable
