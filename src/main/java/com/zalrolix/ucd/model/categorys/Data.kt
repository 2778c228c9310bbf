/*
 * Gson model of a category payload, pairing raw price and constant maps with rule strings,
 * placeholder maps keyed by name, and items held as rows of untyped values alongside a
 * name-to-integer index map.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

/**
 * Most fields take their JSON keys from SerializedName; the two var fields have none, so Gson
 * matches them by their Kotlin names, and being mutable they can be reassigned after parsing.
 */
data class Data(
    @SerializedName("ala_prices")
    val alaPrices: Map<String, Any>,
    @SerializedName("image_url_rules")
    val imageUrlRules: String?,
    @SerializedName("image_url_rules_placeholder")
    val imageUrlRulesPlaceholder: Map<String, ImageUrlRulePlaceholder>?,
    @SerializedName("ala_prices_rules")
    val alaPricesRules: String,
    @SerializedName("ala_prices_override_rules")
    val alaPricesOverrideRules: List<Map<String, String>>?,
    @SerializedName("ala_prices_rules_placeholder")
    val alaPricesRulesPlaceholder: Map<String, ImageUrlRulePlaceholder>,
    @SerializedName("constants")
    val constants: Map<String, Any>,
    @SerializedName("items")
    val items: List<List<Any>>,
    @SerializedName("structure_indexes")
    val structureIndex: Map<String, Int>,
    @SerializedName("price_format")
    val priceFormat:String?=null,
    @SerializedName("list_price_type")
    val listPriceType: Int,
    @SerializedName("item_ct")
    val itemTotalCount: Int,
    @SerializedName("bitwise_flags")
    val bitwiseFlags: BitwiseFlags?,

    var imageUrlRulesPlaceholderWithKeys: Map<String, ImageUrlRulePlaceholderWithKey>?,
    var alaPricesRulesPlaceholderWithKeys: Map<String, ImageUrlRulePlaceholderWithKey>
)
