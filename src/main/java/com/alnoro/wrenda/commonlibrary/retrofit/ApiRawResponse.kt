/*
 * Result of a raw call: either the parsed body or a failure holding a throwable.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

sealed class ApiRawResponse<out T> {
    data class Success<T : Any>(
        val data: T
    ) : ApiRawResponse<T>()

    data class NetworkError(
        val throwable: Throwable
    ) : ApiRawResponse<Nothing>()
}
