/*
 * Describes one option of a Gson-parsed, parcelable price table: text fields, price rows and an
 * optional nested MorePriceTable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * morePriceTable nests tables recursively, and priceTable entries may themselves be null.
 */
@Parcelize
data class MorePriceTableValue(
    @SerializedName("option_id")
    val optionId: String?,
    @SerializedName("more_price_table")
    val morePriceTable: MorePriceTable?,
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
) : Parcelable
