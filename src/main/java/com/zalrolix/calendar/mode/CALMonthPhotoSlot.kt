/*
 * Slot subtype that adds an optional name, which stays null until assigned.
 */
package com.zalrolix.calendar.mode

class CALMonthPhotoSlot : CALSlot() {
    @JvmField
    var name: String? = null
}
