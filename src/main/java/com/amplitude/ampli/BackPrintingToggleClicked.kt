package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "BackPrinting.Toggle.Clicked" of the tracking plan; properties that are null are left out. */
class BackPrintingToggleClicked(
    status: Status? = null,
) : BaseEvent() {
    enum class Status(val value: String) {
        ON("On"), OFF("Off")
    }

    init {
        eventType = "BackPrinting.Toggle.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (status != null) this["status"] = status.value
            }
    }
}
