package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "BestPhotos.SelectPhotos.SelectAll.Clicked" of the tracking plan; properties that are null are left out. */
class BestPhotosSelectPhotosSelectAllClicked(
    type: Type? = null,
) : BaseEvent() {
    enum class Type(val value: String) {
        SELECT_ALL("select_all"), DESELECT_ALL("deselect_all")
    }

    init {
        eventType = "BestPhotos.SelectPhotos.SelectAll.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (type != null) this["type"] = type.value
            }
    }
}
