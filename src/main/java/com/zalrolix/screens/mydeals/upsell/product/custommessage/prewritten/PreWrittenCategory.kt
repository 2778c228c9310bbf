/*
 * Parcelable category record holding its id, sentiment label and an optional list of message
 * options.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreWrittenCategory(
    val id: Int,
    val messages: List<PreWrittenTextOption>?,
    val sentiment_category: String?,
) : Parcelable
