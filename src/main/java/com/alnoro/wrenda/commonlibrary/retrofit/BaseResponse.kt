/*
 * A Parcelable envelope that pairs a numeric code, an optional success flag and a message with a
 * Parcelable payload.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BaseResponse<T : Parcelable>(
    val code: Int,
    val success: Boolean?,
    val message: String?,
    val data: T?
) : Parcelable{
}
