/*
 * Gson fills these fields from the snake_case JSON keys, and only the design id is declared
 * non-nullable.
 */
package com.zalrolix.ucd.kt

import com.google.gson.annotations.SerializedName

data class RecommentDesignResult (
    @SerializedName("card_no") val cardNo: Int?,
    @SerializedName("customer_facing_hype") val customerFacingHype: String?,
    @SerializedName("design_id") val designId: Int,
)
