/*
 * Holds one suggested design from a product response, each field bound by Gson to the JSON key in
 * its SerializedName annotation, and Parcelable so it can travel in a Bundle or Intent.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads every constructor property, the two private ones included. Note that
 * the JSON key product_id fills b2bProductId, while pc_product_id fills pcProductId.
 */
@Parcelize
data class YouMayAlsoLikeDesignsItem(
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("design_id")
    val designId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("option_id")
    private val optionId: Int?,
    @SerializedName("pc_product_id")
    val pcProductId: String?,
    @SerializedName("product_id")
    val b2bProductId: String?,
    @SerializedName("product_type_category")
    val productTypeCategory: Int,
    @SerializedName("retail_price")
    val retailPrice: Int,
    @SerializedName("review_count_per_design")
    val reviewCountPerDesign: Int,
    @SerializedName("sale_price")
    val salePrice: Int,
    @SerializedName("score_per_design")
    val scorePerDesign: String?,
    @SerializedName("price_tips")
    val priceTips: String?,
    @SerializedName("show_zero_score")
    private val showZeroScore: Boolean,
    @SerializedName("comp_value")
    val compValue: String?
) : Parcelable
