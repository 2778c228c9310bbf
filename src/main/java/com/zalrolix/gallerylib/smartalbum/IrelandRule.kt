package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

/**
 * Represents an Ireland rule entry from JSON configuration
 */
data class IrelandRule(
    @SerializedName("description")
    private val description: String? = null,
    
    @SerializedName("display_name")
    val displayName: String,
    
    @SerializedName("areas")
    val areas: List<String>
)
