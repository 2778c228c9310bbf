/*
 * Body of the themes response; only items has a default, null, for constructor calls.
 */
package com.zalrolix.ucd.model

data class UCDCalendarThemesResponse(
    val items: List<UCDCalendarThemeUIState>? = null,
    val code: Int?,
    val message: String?,
    val success: Boolean?,
    val result: String?
)
