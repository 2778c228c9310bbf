/*
 * Pairs an ExtraOverlaysDetail with an Int index, and is Parcelable but has no JSON key mapping.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OverlaySideInfo(
    val overlaysDetail: ExtraOverlaysDetail,
    val overlayIndex: Int
) : Parcelable
