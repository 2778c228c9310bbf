package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model for the default design of a product
 */
@Parcelize
data class DefaultDesign(
    @SerializedName("category_id")
    val categoryId: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("design_group_id")
    val designGroupId: String?,

    @SerializedName("flat_fold_both")
    val flatFoldBoth: Int?,

    @SerializedName("id")
    val id: String?,

    @SerializedName("listed_description")
    val listedDescription: String?,

    @SerializedName("product_images")
    val productImages: List<ProductImage?>?,

    @SerializedName("custom_color")
    val customColor: String?
) : Parcelable
