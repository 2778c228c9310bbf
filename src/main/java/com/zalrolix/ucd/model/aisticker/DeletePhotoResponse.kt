/*
 * Gson model of a delete reply that adds an error flag to DefaultResponse.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.DefaultResponse

data class DeletePhotoResponse(
    @SerializedName("error")
    val error: Boolean
) : DefaultResponse()
