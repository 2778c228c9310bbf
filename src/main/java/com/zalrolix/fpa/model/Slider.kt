/*
 * Gson model for a slider entry: a link and an optional preview URL.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

data class Slider(
    @SerializedName("link")
    val link: String = "",
    @SerializedName("preview_url")
    val previewUrl: String? = null,
)
