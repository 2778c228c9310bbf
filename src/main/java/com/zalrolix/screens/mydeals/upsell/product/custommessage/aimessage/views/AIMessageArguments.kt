/*
 * @Parcelize generates the Parcelable code for an Int product plus four nullable strings, so this
 * can travel in a Bundle.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AIMessageArguments(
    val product: Int,
    val cardType: String?,
    val fontName: String?,
    val cardTemplateName: String?,
    val subProductOptionId: String?
) : Parcelable
