package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.Design.Filter.Clicked" of the tracking plan; properties that are null are left out. */
class StorageBoxDesignFilterClicked(
    filterName: String? = null,
) : BaseEvent() {
    init {
        eventType = "StorageBox.Design.Filter.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (filterName != null) this["filterName"] = filterName
            }
    }
}
