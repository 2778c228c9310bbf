package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Response model for B2B UUCD Next Quantity Price API
 */
@Parcelize
data class B2BUucdNextQtyPriceResponse(
    @SerializedName("code")
    val code: Int?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("next_quantity_price_info")
    val nextQuantityPriceInfo: UucdNextQuantityPriceInfo?,

    @SerializedName("result")
    val result: String?,

    @SerializedName("success")
    val success: Boolean?,

    @SerializedName("thread_key")
    val threadKey: String?
) : Parcelable
