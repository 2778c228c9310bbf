/*
 * Gson model for an extra category area; all four fields are nullable.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

data class CategoryAdditionalArea(
    @SerializedName("idx") val idx: Int?,
    @SerializedName("deeplink") val deeplink: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("type") val type: String?
)
