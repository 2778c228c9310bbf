/*
 * Parcelable group of three nullable strings, each defaulting to null when omitted.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpsellParam(
    val upsell_to_cart_item_id: String? = null,
    val from_type: String? = null,
    val parent_item_id: String? = null
) : Parcelable
