/*
 * The result of an import: the parsed JSON with its event count, or a failure with an optional
 * message.
 */
package com.zalrolix.calendar.mode

import org.json.JSONObject

sealed interface ImportCustomEventResult {
    data class Success(val data: JSONObject, val customEventSize: Int) : ImportCustomEventResult
    data class Failure(val message: String?) : ImportCustomEventResult
}
