/*
 * Parcelable pair of an optional upsell cart item id and source type.
 */
package com.zalrolix.swbusiness.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpsellParam(
    val upsell_to_cart_item_id: String?,
    val from_type: String?
): Parcelable
