/*
 * Holds a newer search result in which the raw data stays an untyped key-value map beside a typed
 * convertedData, with nav text, total, header text and filter sections.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.categorys.Data

data class SearchProductListResponseV2(
    @SerializedName("data")
    val data: Map<String, Any>,
    var convertedData: Data,
    @SerializedName("nav_text")
    val navText: String,
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("header_text")
    var headerText: String = "",
    @SerializedName("filter_section")
    val filterSection: MutableList<FilterSection>,
    @SerializedName("search_by_slug")
    val searchBySlug: String? = null,
    @SerializedName("category_banner_url")
    val categoryBannerUrl: String? = null
) : DefaultResponse()
