/*
 * Gson-mapped county record pairing a county name with its state.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

data class DomesticCounty(
    @SerializedName("name") val name: String,
    @SerializedName("state") val state: String,
)
