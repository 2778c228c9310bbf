/*
 * Parcelable holder for one item version number, with no JSON key mapping.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ClientLocalData(
        val itemVersion: Int
): Parcelable
