/*
 * Describes one option as read from JSON with Gson, with upsellName taken from the upsell_name
 * key.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON stay false or empty.
 */
data class MainOption(
    @SerializedName("deleteInvisible")
    val deleteInvisible: Boolean = false,
    @SerializedName("editInvisible")
    val editInvisible: Boolean = false,
    @SerializedName("priceDesc")
    val priceDesc: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("upsell_name")
    val upsellName: String  = "",
)
