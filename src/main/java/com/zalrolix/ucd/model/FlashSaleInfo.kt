/*
 * Holds flash-sale settings read from JSON by Gson, and can be passed between Android components
 * as a Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Gson can leave banner null and the flag false when keys are
 * missing.
 */
@Parcelize
data class FlashSaleInfo(
    @SerializedName("banner")
    val banner: String? = null,
    @SerializedName("direct_shopping_cart")
    val directShoppingCart: Boolean = false
) : Parcelable
