/*
 * Three states of a themes request: loading, success with the parsed response, or failure with no
 * details.
 */
package com.zalrolix.ucd.model

sealed class UCDCalendarThemesApiState {
    data object Loading : UCDCalendarThemesApiState()

    data class Success(
        val response: UCDCalendarThemesResponse
    ) : UCDCalendarThemesApiState()

    data object Failed : UCDCalendarThemesApiState()
}
