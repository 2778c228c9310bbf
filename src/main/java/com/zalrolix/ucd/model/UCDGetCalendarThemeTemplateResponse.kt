/*
 * Gson maps each JSON key named in the annotations onto its field, so the xml key arrives as a
 * UCDTemplate; every field is nullable.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class UCDGetCalendarThemeTemplateResponse(
    @SerializedName("xml") val xmlData: UCDTemplate? = null,
    @SerializedName("code") val code: Int?,
    @SerializedName("thread_key") val threadKey: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("result") val result: String?,
)
