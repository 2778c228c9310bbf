/*
 * Parcelable upgrades arguments; isEditFromCart has no default, so callers must pass it.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpgradesPageConfig(
    val itemId: String,
    val isEditFromCart: Boolean
) : Parcelable
