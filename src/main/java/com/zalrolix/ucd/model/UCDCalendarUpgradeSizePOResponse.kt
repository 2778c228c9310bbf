/*
 * Body of the upgrade-size response; Gson maps the back_template key onto backCoverTemplate.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves its field null instead of failing the parse.
 */
data class UCDCalendarUpgradeSizePOResponse(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("back_template") val backCoverTemplate: UCDSubTemplate?,
    @SerializedName("code") val code: Int?,
    @SerializedName("message") val message: String?,
    @SerializedName("result") val result: String?
)
