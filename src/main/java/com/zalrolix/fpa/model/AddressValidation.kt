/*
 * Gson-mapped result pairing a nullable integer code with a nullable message.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

data class AddressValidation(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("message")
    val message: String?
)
