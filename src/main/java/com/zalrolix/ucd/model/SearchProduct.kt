/*
 * Describes one product from a search result: Gson fills each property from the JSON key named in
 * its @SerializedName, and @Parcelize lets the object travel between Android components. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor, which
 * Gson uses, and keys missing from the JSON keep these defaults instead of being left null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.categorys.ProductTypeCategory
import kotlinx.parcelize.Parcelize

/**
 * isFavorite defaults to -1, a value separate from 0 and 1, while isDefaultFolded stays a raw Int
 * next to the Boolean flags. Prices are typed as Number, so the concrete numeric class comes from
 * Gson's number policy. productTypeCategory holds the raw Int of a ProductTypeCategory and starts
 * at UNKNOWN's value.
 */
@Parcelize
data class SearchProduct(
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("sale_price")
    val salePrice: Number = 0,
    @SerializedName("price")
    val price: Number = 0,
    @SerializedName("pid")
    val id: String? = null,
    @SerializedName("thumb_image")
    val thumbImage: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("product_type_id")
    val productTypeId: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("brand")
    val brand: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("is_favorite")
    val isFavorite: Int = -1,
    @SerializedName("is_single_card")
    val isSingleCard: Boolean = false,
    @SerializedName("die_cut_id")
    val dieCutId: Int = 0,
    @SerializedName("raster_element_id")
    val rasterElementId: Int = 0,
    @SerializedName("special_features")
    val specialFeatures: String? = null,
    @SerializedName("large_image")
    val largeImage: List<String> = arrayListOf(),

    @SerializedName("search_design_is_yard_sign")
    val isYardSign: Boolean = false,
    @SerializedName("search_is_foil_stamp")
    val isFoil: Boolean = false,
    @SerializedName("search_is_customer_color")
    val isCustomerColor: Boolean = false,
    @SerializedName("is_in_stock")
    val isInStock: Boolean = false,

    @SerializedName("is_default_folded")
    val isDefaultFolded: Int = 0,
    @SerializedName("orient_type_id")
    val orientTypeId: Int = 0,
    @SerializedName("product_type_category")
    val productTypeCategory: Int = ProductTypeCategory.UNKNOWN.value,
) : Parcelable
