/*
 * Models the holiday request states; Success always carries a non-null response, and Failed
 * carries none.
 */
package com.zalrolix.ucd.model

sealed class UCDGetHolidaysApiState {
    data object Loading: UCDGetHolidaysApiState()
    data class Success(val response: UCDGetHolidaysResponse): UCDGetHolidaysApiState()
    data object Failed: UCDGetHolidaysApiState()
}
