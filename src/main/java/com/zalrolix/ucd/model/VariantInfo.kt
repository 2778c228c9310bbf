/*
 * Describes a variant read from JSON by Gson, including a nested list of price tables, and is
 * parcelable for passing between Android components.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Both the price table list and each of its elements may be null, so readers must check both.
 */
@Parcelize
data class VariantInfo(
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("option_list")
    val optionList: String?,
    @SerializedName("price_table")
    val priceTable: List<PriceTable?>?,
    @SerializedName("sla_desc")
    val slaDesc: String?,
    @SerializedName("title")
    val title: String?
):Parcelable
