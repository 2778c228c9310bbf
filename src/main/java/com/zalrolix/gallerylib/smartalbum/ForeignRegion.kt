/*
 * Gson-mapped foreign region tied to a country, with an optional list of measurement areas.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

data class ForeignRegion(
    @SerializedName("name") val name: String,
    @SerializedName("country") val country: String,
    @SerializedName("measurement_areas") val measurementAreas: List<String>?,
)
