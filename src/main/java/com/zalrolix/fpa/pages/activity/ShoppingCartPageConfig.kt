/*
 * Parcelable cart arguments; both fields are nullable and have no defaults.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShoppingCartPageConfig(
    val shippingAddress: String?,
    val from: String?
) : Parcelable
