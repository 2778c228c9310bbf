package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

// ============================================================================
// Country Region Data Classes (for international travel)
// ============================================================================

data class CountryRegion(
    @SerializedName("display_name") val displayName: String,
    @SerializedName("countries") val countries: List<String>?,
    @SerializedName("description") val description: String?,
    @SerializedName("includes_regions") val includesRegions: List<String>?,
)
