/*
 * Gson model of one rule placeholder: two integer indexes and an optional source string, read from
 * capitalized JSON keys.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

data class ImageUrlRulePlaceholder(
    @SerializedName("Value_index")
    val valueIndex: Int,
    @SerializedName("Value_default_index")
    val valueDefaultIndex: Int,
    @SerializedName("Value_from")
    val valueFrom: String?
)
