/*
 * Holds one cart entry's design identifiers and option ids, with each property tied to its
 * snake_case JSON key through SerializedName.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName

/**
 * designId is the only non-nullable property and has no default, so it must be passed to construct
 * an item; every other property may be null.
 */
class CartItem(
    @SerializedName("design_id")
    val designId: String,
    @SerializedName("edit_design_id")
    val editDesignId: Int?,
    @SerializedName("fs_color_id")
    val foilStampColorId: Int?,
    @SerializedName("fs_stamp_id")
    val foilStampId: Int?,
    @SerializedName("die_cut_id")
    val dieCutId: Int?,
    @SerializedName("filter_img")
    val filterImg: Boolean?,
    @SerializedName("data_type")
    val dataType: Int?,
    @SerializedName("proceed_to_preview_page")
    val proceedToPreviewPage: Int?,
    @SerializedName("default_texts_count")
    val defaultTextsCount: Int?,
    @SerializedName("element_id")
    val elementId: String?,
    @SerializedName("back_layout_id")
    val backLayoutId: String?,
)
