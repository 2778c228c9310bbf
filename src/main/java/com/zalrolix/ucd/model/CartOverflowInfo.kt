/*
 * Cart limit info from JSON with the item cap, the current count and a warning text; the cap
 * defaults to Integer.MAX_VALUE.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
class CartOverflowInfo(
        @SerializedName("max_cart_item_count")
        val maxCartItemCount: Int = Integer.MAX_VALUE,
        @SerializedName("current_cart_item_count")
        val currentCartItemCount: Int = 0,
        @SerializedName("warning_msg")
        val warningMsg: String = ""
): Parcelable
