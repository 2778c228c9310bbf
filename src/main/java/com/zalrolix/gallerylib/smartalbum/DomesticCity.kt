package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

// ============================================================================
// Domestic Travel Data Classes
// ============================================================================

data class DomesticCity(
    @SerializedName("name") val name: String,
    @SerializedName("state") val state: String,
    @SerializedName("measurement") val measurement: List<String>?,
    @SerializedName("measurement_type") val measurementType: MeasurementType?,
    @SerializedName("min_areas_required") val minAreasRequired: Int?,
    @SerializedName("description") val description: String?,
)
