/*
 * Gson model for one AI photo, read from the JSON keys guid, url and extension, each of which may
 * be null.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName

data class AiPhoto(
    @SerializedName("guid")
    val guid: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("extension")
    val extension: String? = null
)
