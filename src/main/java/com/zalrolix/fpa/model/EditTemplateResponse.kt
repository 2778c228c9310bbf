/*
 * Gson-parsed template-edit reply holding status fields, a thread key and optional UCD template,
 * configuration, product detail and md data.
 */
package com.zalrolix.fpa.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

import unnamed.PdpDetailData

/**
 * The last three fields default to null so Kotlin callers may omit them, and mdData stays an
 * unparsed JsonElement tree.
 */
data class EditTemplateResponse(
    val code: Int?,
    val message: String?,
    val result: String?,
    val success: Boolean?,
    val threadKey: String?,
    @SerializedName("ucd_data")
    val ucdTemplate: UCDTemplate?,
    @SerializedName("ucd_config")
    val ucdConfigurations: UCDConfigurations? = null,
    @SerializedName("pdp_detail_data")
    val pdpDetailData: PdpDetailData? = null,
    @SerializedName("md_data")
    val mdData: JsonElement? = null
)
