/*
 * Turns Retrofit responses into the sealed results ApiResponse and ApiRawResponse, in three
 * styles: suspend calls on a dispatcher, cold Flows moved to the IO dispatcher, and RxJava
 * Observables. Envelope calls go through handleBaseResponse, which checks the HTTP status, then
 * the BaseResponse success flag and data; raw calls go through handleRawResponse, which only needs
 * a non-null body. Caught exceptions are replaced by handleException with a localized message. The
 * object holds no state.
 */
package com.alnoro.wrenda.commonlibrary.retrofit

import android.os.Parcelable
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import io.reactivex.rxjava3.core.Observable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

object ApiManager {
    /**
     * Gives the string the text/plain media type; as a member extension it is reachable only
     * inside ApiManager or through its scope.
     */
    fun String.toTextBody(): RequestBody {
        return toRequestBody("text/plain".toMediaTypeOrNull())
    }

    /**
     * Runs block on dispatcher, IO by default, and resumes the caller on its own context with one
     * ApiResponse.
     */
    suspend fun <T : Parcelable> call(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        block: suspend () -> Response<BaseResponse<T>>
    ): ApiResponse<T> {
        return withContext(dispatcher) {
            try {
                handleBaseResponse(block())
            } catch (e: Exception) {
                // Any exception from the request or from mapping, such as a timeout, becomes
                // NetworkError carrying only a localized message.
                ApiResponse.NetworkError(handleException(e))
            }
        }
    }

    /**
     * Same flow as call, but without the envelope, so no BusinessError can result.
     */
    suspend fun <T : Any> callRaw(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        block: suspend () -> Response<T>
    ): ApiRawResponse<T> {
        return withContext(dispatcher) {
            try {
                handleRawResponse(block())
            } catch (e: Exception) {
                ApiRawResponse.NetworkError(handleException(e))
            }
        }
    }

    fun <T : Parcelable> callFlow(
        block: suspend () -> Response<BaseResponse<T>>
    ): Flow<ApiResponse<T>> {
        // Cold: block runs again for each collector, and the single emitted value ends the flow.
        return flow<ApiResponse<T>> {
            // Exceptions from block or from mapping are caught by the catch below, which emits a
            // NetworkError instead; flowOn moves this part to IO.
            val response = block()
            emit(handleBaseResponse(response))
        }.catch { e ->
            emit(ApiResponse.NetworkError(handleException(e)))
        }.flowOn(Dispatchers.IO)
    }

    fun <T : Any> callFlowRaw(
        block: suspend () -> Response<T>
    ): Flow<ApiRawResponse<T>> {
        return flow<ApiRawResponse<T>> {
            val response = block()
            emit(handleRawResponse(response))
        }.catch { e ->
            emit(ApiRawResponse.NetworkError(handleException(e)))
        }.flowOn(Dispatchers.IO)
    }

    fun <T : Parcelable> callRx(
        source: Observable<Response<BaseResponse<T>>>
    ): Observable<ApiResponse<T>> {
        // Only maps each emitted response; errors raised by source reach the subscriber as Rx
        // errors, not NetworkError, and threading is left to source.
        return source.map { handleBaseResponse(it) }
    }

    fun <T : Any> callRxRaw(
        source: Observable<Response<T>>
    ): Observable<ApiRawResponse<T>> {
        return source.map { handleRawResponse(it) }
    }

    /**
     * Maps a response wrapped in [BaseResponse] to [ApiResponse].
     */
    private fun <T : Parcelable> handleBaseResponse(response: Response<BaseResponse<T>>): ApiResponse<T> {
        // isSuccessful holds for HTTP 200-299; other codes skip the body entirely.
        return if (response.raw().isSuccessful) {
            val body = response.body()

            // A null body, as Retrofit gives for an empty 204 reply, becomes NetworkError.
            body?.let {
                val code = it.code

                // A missing or false success flag yields BusinessError with the server's own code
                // and message.
                if (it.success == true) {
                    val data = it.data
                    // success true but no data is still a BusinessError, with a localized message
                    // since the server sent none.
                    if (data != null) {
                        return ApiResponse.Success(data)
                    }
                    return ApiResponse.BusinessError(
                        code = code,
                        message = Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                    )
                }

                ApiResponse.BusinessError(
                    code = code,
                    message = it.message
                )

            } ?: ApiResponse.NetworkError(
                Exception(Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR))
            )

        } else {
            // Reading the error body consumes it, so it is read once here.
            val rawError = response.errorBody()?.string()
            // Message order is reason phrase if non-empty, else error body text, else the
            // localized server error; a 500 with phrase "Internal Server Error" uses that phrase
            // and ignores the body.
            ApiResponse.NetworkError(
                Exception(
                    response.raw().message.takeIf { it.isNotEmpty() } ?: rawError
                    ?: Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                )
            )
        }
    }

    private fun <T : Any> handleRawResponse(response: Response<T>): ApiRawResponse<T> {
        // Same status and message rules as handleBaseResponse, without envelope checks.
        return if (response.raw().isSuccessful) {
            val body = response.body()

            body?.let {
                ApiRawResponse.Success(it)
            } ?: ApiRawResponse.NetworkError(
                Exception(Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR))
            )

        } else {
            val rawError = response.errorBody()?.string()
            ApiRawResponse.NetworkError(
                Exception(
                    response.raw().message.takeIf { it.isNotEmpty() } ?: rawError
                    ?: Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                )
            )
        }
    }

    // Connectivity failures get the network message, everything else the server message
    private fun handleException(e: Throwable): Exception {
        // The original exception is not kept as cause, so its type and stack never reach callers.
        return Exception(
            if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) {
                Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
            } else {
                Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
            }
        )
    }
}
