/*
 * Wraps the JSON filter_section list; Gson can still leave it null when the key is absent.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class ProductListFilterRes(
    @SerializedName("filter_section")
    val filterSection: List<FilterSection>
)
