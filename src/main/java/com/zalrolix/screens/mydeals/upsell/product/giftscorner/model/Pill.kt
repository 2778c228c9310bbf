/*
 * A Parcelable id/title pill; isSelected sits outside the primary constructor, so parceling and
 * equality ignore it.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pill(
    var id: String,
    var title: String,
): Parcelable {
    var isSelected: Boolean = false

    constructor(): this("", "")
}
