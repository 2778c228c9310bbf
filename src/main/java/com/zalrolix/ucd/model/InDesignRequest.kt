/*
 * Request body naming a design, an integer trim flag, and the personalization items to apply.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class InDesignRequest(
    @SerializedName("design_id")
    val designId: String,
    @SerializedName("need_trim")
    val needTrim: Int,
    @SerializedName("personalization")
    val personalization: List<PersonalizationItem>
)
