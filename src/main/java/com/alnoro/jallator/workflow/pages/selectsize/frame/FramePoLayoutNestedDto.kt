/*
 * Nested JSON shape with one button object per key; any missing key stays null.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.annotations.SerializedName

internal data class FramePoLayoutNestedDto(
    @SerializedName("qty_btn") val qtyBtn: FramePoNestedButtonDto? = null,
    @SerializedName("add_to_order_btn") val addToOrderBtn: FramePoNestedButtonDto? = null,
    @SerializedName("no_thanks_btn") val noThanksBtn: FramePoNestedButtonDto? = null,
)
