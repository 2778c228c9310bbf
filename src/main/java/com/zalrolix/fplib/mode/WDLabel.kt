/*
 * Parcelable pair of a label's text and its confidence score.
 */
package com.zalrolix.fplib.mode

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WDLabel(val text: String, val confidence: Float) : Parcelable
