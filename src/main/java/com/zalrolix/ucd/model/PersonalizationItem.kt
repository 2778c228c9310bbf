/*
 * Holds a name and value typed non-null plus an optional type, filled by Gson; not Parcelable.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class PersonalizationItem(
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: String,
    @SerializedName("type") val type: String?
)
