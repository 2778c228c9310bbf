/*
 * Gson-mapped foreign point of interest: name and measurement are non-null, while city, state and
 * country may be null.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

data class ForeignPointOfInterest(
    @SerializedName("name") val name: String,
    @SerializedName("measurement") val measurement: List<String>,
    @SerializedName("city") val city: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("country") val country: String?,
)
