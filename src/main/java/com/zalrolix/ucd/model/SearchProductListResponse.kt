/*
 * Holds one page of product search results as Gson reads them from JSON, with paging counts, a
 * header text and filter sections, and can be passed in a Parcel.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and keys absent from
 * the JSON keep these values.
 */
@Parcelize
data class SearchProductListResponse(
    @SerializedName("products")
    val searchProducts: MutableList<SearchProduct> = mutableListOf(),
    @SerializedName("per_page")
    var perPage: Int = 0,
    @SerializedName("current_page")
    var currentPage: Int = 0,
    @SerializedName("last_page")
    var lastPage: Int = 0,
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("header_text")
    var headerText: String = "",
    @SerializedName("filter_section")
    val filterSection: MutableList<FilterSection> = mutableListOf()
) : DefaultResponse(), Parcelable
