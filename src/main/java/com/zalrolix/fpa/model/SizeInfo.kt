/*
 * Parcelable record of an item id, its current size (which may be null) and the requested new
 * size.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable
import com.zalrolix.ucd.model.FPASize
import kotlinx.parcelize.Parcelize

@Parcelize
data class SizeInfo(
    val itemId: String,
    val currentSize: FPASize?,
    val newSize: String
) : Parcelable
