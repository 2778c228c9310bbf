/*
 * Models the three states of a calendar theme template request; both Success and Failed carry a
 * possibly null response body.
 */
package com.zalrolix.ucd.model

sealed class UCDGetCalendarThemeTemplateApiState {
    data object Loading : UCDGetCalendarThemeTemplateApiState()
    data class Success(val response: UCDGetCalendarThemeTemplateResponse?) : UCDGetCalendarThemeTemplateApiState()
    data class Failed(val response: UCDGetCalendarThemeTemplateResponse?) : UCDGetCalendarThemeTemplateApiState()
}
