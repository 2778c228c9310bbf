package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.SerializedName

/** Button layout values stored under flat keys. */
internal data class FramePoLayoutFlatDto(
    @SerializedName("qty_btn_top") val qtyBtnTop: Double? = null,
    @SerializedName("qty_btn_width") val qtyBtnWidth: Double? = null,
    @SerializedName("qty_btn_height") val qtyBtnHeight: Double? = null,
    @SerializedName("qty_btn_bg_color") val qtyBtnBgColor: String? = null,
    @SerializedName("qty_btn_text_color") val qtyBtnTextColor: String? = null,
    @SerializedName("add_to_order_btn_top") val addToOrderBtnTop: Double? = null,
    @SerializedName("add_to_order_btn_width") val addToOrderBtnWidth: Double? = null,
    @SerializedName("add_to_order_btn_height") val addToOrderBtnHeight: Double? = null,
    @SerializedName("add_to_order_btn_bg_color") val addToOrderBtnBgColor: String? = null,
    @SerializedName("add_to_order_btn_text_color") val addToOrderBtnTextColor: String? = null,
    @SerializedName("no_thanks_btn_top") val noThanksBtnTop: Double? = null,
    @SerializedName("no_thanks_btn_width") val noThanksBtnWidth: Double? = null,
    @SerializedName("no_thanks_btn_height") val noThanksBtnHeight: Double? = null,
    @SerializedName("no_thanks_btn_bg_color") val noThanksBtnBgColor: String? = null,
    @SerializedName("no_thanks_btn_text_colors") val noThanksBtnTextColors: List<String>? = null,
    @SerializedName("no_thanks_btn_text_color") val noThanksBtnTextColorSingle: String? = null,
)
