/*
 * Holds suggestion strings read from the suggestions JSON key, plus the inherited DefaultResponse
 * fields.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

data class SearchSuggestResponse(
    @SerializedName("suggestions")
    val suggestions: MutableList<String>
): DefaultResponse()
