/*
 * Holds three text labels, "$0", "$50" and "$100+" by default, that nothing here derives from a
 * range.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PriceRangeTicks(val min: String = "$0", val middle: String = "$50", val max: String = "$100+"):
    Parcelable
