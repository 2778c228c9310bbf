/*
 * Describes one recommended design as Gson reads it from JSON, with each property bound to a
 * snake_case key through @SerializedName and the whole object made Parcelable by @Parcelize.
 * Recommend carries a list of these under its data key. Every field is nullable except the two
 * trailing Int properties.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * isFavorite is the only var, so the favourite state can be changed in place after parsing.
 * salePriceDescHtml reads the price_desc key, not a key matching its own name. isFolded and
 * supportRaisedFoil arrive as Int rather than Boolean.
 */
@Parcelize
data class RecommendData(@SerializedName("design_id")
                         val designId: String?,
                         @SerializedName("sale_price_desc")
                         val salePriceDesc: String?,
                         @SerializedName("price_desc")
                         val salePriceDescHtml: String?,
                         @SerializedName("is_favorite")
                         var isFavorite: Boolean?,
                         @SerializedName("element_id")
                         val elementId: String?,
                         @SerializedName("is_folded")
                         val isFolded: Int?,
                         @SerializedName("thumbnail_url")
                         val thumbnailUrl: String?,
                         @SerializedName("title")
                         val title: String?,
                         @SerializedName("die_cut_id")
                         val dieCutId: String?,
                         @SerializedName("orient_type")
                         val orientType: String?,
                         @SerializedName("product_type_id")
                         val productTypeId: String?,
                         @SerializedName("has_favorite_attr")
                         val hasFavoriteAttr: Boolean?,
                         @SerializedName("category_caption")
                         val categoryCaption: String?,
                         @SerializedName("support_raised_foil")
                         val supportRaisedFoil: Int,
                         @SerializedName("product_type_category")
                         val productTypeCategoryValue: Int,
) : Parcelable
