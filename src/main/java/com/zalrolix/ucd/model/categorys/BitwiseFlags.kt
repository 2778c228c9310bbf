/*
 * Gson data models for category data, with each JSON key bound to a property through its
 * SerializedName annotation.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

/**
 * Every flag is a non-null Int read from its snake_case key, so renaming a property is harmless
 * but the annotation string must keep matching the server key.
 */
data class BitwiseFlags(
    @SerializedName("adult") val adult: Int,
    @SerializedName("child") val child: Int,
    @SerializedName("female") val female: Int,
    @SerializedName("is_dynamic_collage") val isDynamicCollage: Int,
    @SerializedName("is_easel") val isEasel: Int,
    @SerializedName("is_journal") val isJournal: Int,
    @SerializedName("is_magnet") val isMagnet: Int,
    @SerializedName("is_third_party_image") val isThirdPartyImage: Int,
    @SerializedName("male") val male: Int,
    @SerializedName("neutral") val neutral: Int,
    @SerializedName("teenage") val teenage: Int,
    @SerializedName("rewrite_sale_price") val rewriteSalePrice: Int,
    @SerializedName("rewrite_free_info") val rewriteFreeInfo: Int
)
