/*
 * Wraps a suspending product search in a cold flow that turns the repository result into one
 * SearchState for each collection. A null response, an unsuccessful HTTP status or a null body
 * each give Failure with its default message. An exception thrown while running the request
 * becomes Failure carrying the exception's message, or "Unknown error" when it has none.
 */
package com.zalrolix.swbusiness.domain

import com.zalrolix.swbusiness.repository.SwBusinessRepository
import com.zalrolix.ucd.model.SearchProductListResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

object SearchProductUseCase {

    fun searchProducts(
        prompt: String,
        provider: String,
        model: String,
        canvasId: Int?,
        ownSearch: Int
    ): Flow<SearchState> =
        flow {
            val response = SwBusinessRepository.searchProductSuspend(prompt, provider, model, canvasId, ownSearch)
            if (response == null) {
                emit(SearchState.Failure())
            } else if (response.raw().isSuccessful) {
                val data: SearchProductListResponse? = response.body()
                if (data == null)
                    emit(SearchState.Failure())
                else
                    emit(SearchState.Success(data))
            } else {
                emit(SearchState.Failure())
            }
        }.catch { e ->
            emit(SearchState.Failure(e.message ?: "Unknown error"))
        }
}
