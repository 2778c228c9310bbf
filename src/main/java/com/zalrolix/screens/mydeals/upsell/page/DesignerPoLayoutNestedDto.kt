/*
 * Holds the nested layout shape, one optional object per button, which Gson fills before it is
 * mapped into flat metrics.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.google.gson.annotations.SerializedName

internal data class DesignerPoLayoutNestedDto(
    @SerializedName("qty_btn") val qtyBtn: DesignerPoNestedButtonDto? = null,
    @SerializedName("add_to_order_btn") val addToOrderBtn: DesignerPoNestedButtonDto? = null,
    @SerializedName("no_thanks_btn") val noThanksBtn: DesignerPoNestedButtonDto? = null,
)
