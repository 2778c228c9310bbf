/*
 * Parses a shop-extras reply into private upsell sections, the order_selector strings, a success
 * flag and a message. It is also passed as a Parcelable. Both thank_you_card and rsvp_card map to
 * ThankYouCard.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopExtraResponse(
    @SerializedName("rubble_stamp") private val rubbleStamp: RubbleStamp? = null,
    @SerializedName("yard_banner") private val yardBanner: YardBanner? = null,
    @SerializedName("thank_you_card") private val thankYouCard: ThankYouCard? = null,
    @SerializedName("rsvp_card") private val rsvpCard: ThankYouCard? = null,
    @SerializedName("canvas") private val canvas: CanvasUpsell? = null,
    @SerializedName("order_selector") private val orderSelector: List<String>? = null,
    @SerializedName("success") private var isSuccess: Boolean = false,
    @SerializedName("message") private var message: String? = null
) : Parcelable {

    /**
     * Returns the parsed canvas section, or null when the reply lacked it.
     */
    fun getCanvas(): CanvasUpsell? {
        return canvas
    }
}
