/*
 * Gson fills one product option from snake_case JSON keys, and Parcelize makes it Parcelable so it
 * can pass between Android components.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A JSON key that is missing leaves its field null; ids and is_foldover arrive as strings, while
 * is_active is an integer.
 */
@Parcelize
data class ProductOption(
    @SerializedName("abbr")
    val abbr: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("design_group_id")
    val designGroupId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("is_active")
    val isActive: Int?,
    @SerializedName("is_foldover")
    val isFoldover: String?,
    @SerializedName("paper_type")
    val paperType: String?,
    @SerializedName("product_id")
    val productId: String?,
    @SerializedName("product_type_id")
    val productTypeId: String?
) : Parcelable
