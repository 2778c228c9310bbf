/*
 * A user photo record read from JSON; every property defaults to null, so a partial or empty
 * object still constructs.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName

data class UserPhoto(
    @SerializedName("guid")
    val guid: String? = null,

    @SerializedName("thumb_url")
    val thumbUrl: String? = null,

    @SerializedName("extension")
    val extension: String? = null
)
