/*
 * Holds two optional banner strings that Gson fills from the sold_out_banner and ai_sticker_banner
 * keys.
 */
package com.zalrolix.ucd.model.categorys

import com.google.gson.annotations.SerializedName

data class ThumbOverlays(
        @SerializedName(value = "sold_out_banner")
        val soldOutBanner: String?,
        @SerializedName(value = "ai_sticker_banner")
        val aiStickerBanner: String?,
)
