/*
 * A link type and the linked slot ids, which Gson reads from link_type and linked_slot_ids; also
 * parcelable.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class TextLinkedSlot(
    @SerializedName("link_type")
    val linkedType: Int,
    @SerializedName("linked_slot_ids")
    val linkedSlot: List<String>
) : Parcelable {

}
