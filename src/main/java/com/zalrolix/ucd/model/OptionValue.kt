/*
 * Holds one selectable option read from JSON. @SerializedName binds each snake_case key to its
 * property, and @Parcelize lets it be passed in a Bundle.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable, so readers must null-check each one, and priceStartAs stays a String.
 */
@Parcelize
data class OptionValue(
    @SerializedName("most_popular")
    val mostPopular: Boolean?,
    @SerializedName("most_popular_logo")
    val mostPopularLogo: String?,
    @SerializedName("option_id")
    val optionId: String?,
    @SerializedName("option_name")
    val optionName: String?,
    @SerializedName("price_start_as")
    val priceStartAs: String?,
    @SerializedName("default_selected")
    val defaultSelected: Boolean?,
    @SerializedName("sold_out")
    val soldOut: SoldOut?,
    @SerializedName("variant")
    val variants: List<VariantValue>?,
    @SerializedName("show_price_desc")
    val showPriceDesc: Boolean?,
) : Parcelable
