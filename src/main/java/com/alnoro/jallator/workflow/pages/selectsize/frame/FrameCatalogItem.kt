/*
 * Gson model of one frame catalog entry; every field is nullable and stays null when its JSON key
 * is absent.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.SerializedName

data class FrameCatalogItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("thumbnailURL") val thumbnailURL: String? = null,
    @SerializedName("widthHeightRatio") val widthHeightRatio: Double? = null,
    @SerializedName("soldOut") val soldOut: Boolean? = null
)
