package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

/** What a naming config entry's measurement list names: counties, cities or single locations. */
enum class MeasurementType {
    @SerializedName("county") COUNTY,
    @SerializedName("city") CITY,
    @SerializedName("location") LOCATION
}
