/*
 * Models a picking session; isExpired compares its expireTime with the current clock.
 */
package com.zalrolix.gallerylib.googlephoto.bean

import java.time.Instant
import java.time.format.DateTimeParseException

data class PickingSession(
    val id: String,
    val pickerUri: String?,
    val pollingConfig: PollingConfig?,
    val expireTime: String,
    val mediaItemsSet: Boolean
) {
    fun isExpired(): Boolean {
        return try {
            val expireTimeInstant: Instant = Instant.parse(expireTime)
            val currentTime: Instant = Instant.now()
            currentTime.isAfter(expireTimeInstant)
        } catch (e: DateTimeParseException) {
            // An unparseable expireTime counts as not expired, so the session stays usable.
            false
        }
    }

}
