/*
 * Result of a product search: Success holds the response, and Failure holds a message that
 * defaults to "unknown error".
 */
package com.zalrolix.swbusiness.domain

import com.zalrolix.ucd.model.SearchProductListResponse

sealed interface SearchState {
    data class Success(val response: SearchProductListResponse) : SearchState
    data class Failure(val message: String = "unknown error") : SearchState
}
