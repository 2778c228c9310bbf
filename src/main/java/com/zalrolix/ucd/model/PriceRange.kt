/*
 * Holds an integer min and max, 0 and 100 by default, with no check that min stays below max.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PriceRange(val min: Int = 0, val max: Int = 100): Parcelable
