/*
 * Parcelable pair of nullable UCD data and size info. ucdData is a var, so it can be replaced
 * after construction.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.zalrolix.ucd.model.UCDFullData
import kotlinx.parcelize.Parcelize

@Parcelize
data class UcdSizeInfo(
    var ucdData: UCDFullData? = null,
    val sizeInfo: SizeInfo? = null,
) : Parcelable
