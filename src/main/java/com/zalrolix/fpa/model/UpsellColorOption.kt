/*
 * Maps JSON "id" and "color" to id and value; not Parcelable.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

data class UpsellColorOption(
    @SerializedName("id") val id: String = "",
    @SerializedName("color") val value: String = ""
)
