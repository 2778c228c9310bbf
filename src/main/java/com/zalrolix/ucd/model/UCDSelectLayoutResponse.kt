/*
 * Holds a layout-selection response that Gson fills from JSON, including the new template and the
 * photo and text models with their counts.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so a missing key leaves its field null; code, message and success
 * carry no SerializedName and match JSON keys by their own names.
 */
data class UCDSelectLayoutResponse(
    val code: Int?,
    val message: String?,
    val success: Boolean?,
    @SerializedName("xmlData")
    val newTemplate: UCDTemplate?,
    @SerializedName("hide_logo")
    val hideLogo: Boolean?,
    @SerializedName("layout_different")
    val layoutDifferent: Boolean?,
    @SerializedName("photo_element_count")
    val photoElementCount: Int?,
    @SerializedName("photo_model")
    val photoModel: List<PhotoObject>?,
    @SerializedName("print_logo")
    val printLogo: Boolean?,
    @SerializedName("regenerate_shape_mask")
    val regenerateShapeMask: String?,
    @SerializedName("text_element_count")
    val textElementCount: Int?,
    @SerializedName("text_model")
    val textModel: List<TextObject>?
)
