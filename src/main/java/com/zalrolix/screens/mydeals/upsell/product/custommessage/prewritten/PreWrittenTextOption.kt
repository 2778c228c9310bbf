/*
 * Parcelable pre-written message with its text, its category id and a sentiment label, so it can
 * be carried in Bundles.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreWrittenTextOption(
    val id: Int,
    val message_text: String?,
    val preWrittenCategoryId: Int,
    val sentimentCategory: String?,
) : Parcelable
