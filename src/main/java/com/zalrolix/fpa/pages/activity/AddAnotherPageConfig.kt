/*
 * Parcelable holder of poster data and an address flag, so both can travel inside a Bundle.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import com.zalrolix.ucd.model.AddAnotherPosterData
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddAnotherPageConfig(
    val data: AddAnotherPosterData,
    val hasAddress: Boolean
) : Parcelable
