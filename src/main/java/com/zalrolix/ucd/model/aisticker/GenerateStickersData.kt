/*
 * Result of sticker generation: one item id with its list of URLs, read from snake_case JSON keys.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName

data class GenerateStickersData(
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("url_list")
    val urlList: List<String>,
)
