package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

// ============================================================================
// Broader Region Data Classes
// ============================================================================

data class BroaderRegion(
    @SerializedName("name") val name: String,
    @SerializedName("state") val state: String,
    @SerializedName("measurement") val measurement: List<String>?,
    @SerializedName("measurement_type") val measurementType: MeasurementType?,
    @SerializedName("description") val description: String?,
    @SerializedName("includes_regions") val includesRegions: List<String>?,
)
