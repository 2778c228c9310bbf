package com.zalrolix.ucd.model

/**
 * Serialized response body.
 */
data class UCDTemplateResponse(
    val code: Int?,
    val message: String?,
    val result: String?,
    val success: Boolean?,
    val threadKey: String?,
    val data: UCDTemplateResponseData?
)
