/*
 * Gson response model holding the list of photo art items plus an optional smart art poster and an
 * optional flag, both of which stay null when the JSON omits them.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.AIPosterInfo

data class MyPhotoArtResponse(
    @SerializedName("items") val items: List<MyPhotoArtItem>,
    @SerializedName("smart_art_photo") val smartArtPhoto: AIPosterInfo? = null,
    @SerializedName("disable_start_over_continue") val disableStartOver: Boolean? = null
)
