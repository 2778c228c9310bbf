package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "Toggle.Clicked" of the tracking plan; properties that are null are left out. */
class ToggleClicked(
    item: String? = null,
    status: Status? = null,
) : BaseEvent() {
    enum class Status(val value: String) {
        ON("On"), OFF("Off")
    }

    init {
        eventType = "Toggle.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (item != null) this["item"] = item
                if (status != null) this["status"] = status.value
            }
    }
}
