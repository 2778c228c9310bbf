/*
 * Result of an envelope call: parsed data, a server-reported BusinessError with code and message,
 * or a transport failure.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

import android.os.Parcelable

sealed class ApiResponse<out T> {

    data class Success<T : Parcelable>(
        val data: T
    ) : ApiResponse<T>()

    data class BusinessError(
        val code: Int,
        val message: String?
    ) : ApiResponse<Nothing>()

    data class NetworkError(
        val throwable: Throwable
    ) : ApiResponse<Nothing>()
}
