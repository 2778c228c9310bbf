/*
 * Pairs a CommonStatus with an optional Parcelable payload so both are parceled together.
 */
package com.alnoro.wrenda.commonlibrary.tools.network

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommonApiStatus<T : Parcelable>(
    val status: CommonStatus,
    val response: T?
) : Parcelable
