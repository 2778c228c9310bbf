/*
 * Gson model of a point of interest; the annotations bind JSON keys, including snake_case
 * min_parks_required, to these fields.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

data class PointOfInterest(
    @SerializedName("name") val name: String,
    @SerializedName("measurement") val measurement: List<String>,
    @SerializedName("min_parks_required") val minParksRequired: Int?,
    @SerializedName("description") val description: String?
)
