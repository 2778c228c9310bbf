/*
 * One entry in the exhibition list of DialogTips, pairing an optional title with an optional icon.
 */
package com.zalrolix.ucd.model.aisticker

import com.google.gson.annotations.SerializedName

data class ExhibitionItem(
    @SerializedName("exhibition_item_title")
    val exhibitionItemTitle: String?,
    @SerializedName("exhibition_item_icon")
    val exhibitionItemIcon: String?
)
