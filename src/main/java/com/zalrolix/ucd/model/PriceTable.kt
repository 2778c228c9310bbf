/*
 * Pairs a title with a list of prices from JSON; the list and each entry may be null.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PriceTable(
    @SerializedName("prices")
    val prices: ArrayList<Price?>?,
    @SerializedName("title")
    val title: String?
): Parcelable
