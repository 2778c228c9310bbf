package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * Serialized response data, original json model.
 */
data class UCDTemplateResponseData(
    @SerializedName("ucd_data")
    val ucdTemplate: UCDTemplate?,
    @SerializedName("ucd_config")
    val ucdConfigurations: UCDConfigurations?,
    @SerializedName("collage_data")
    val collageData: CollageTemplate? = null
)
