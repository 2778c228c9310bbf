/*
 * Parcelable arguments for the size screen; itemId is required, and both flags default to false.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectSizePageConfig(
    val itemId: String,
    val isEditFromCart: Boolean = false,
    val isPcuType: Boolean = false,
) : Parcelable
