/*
 * Parcelable pair of an optional icon string and caption, both nullable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UUCDSideListItem(
    val icon: String?,
    val caption: String?
): Parcelable
