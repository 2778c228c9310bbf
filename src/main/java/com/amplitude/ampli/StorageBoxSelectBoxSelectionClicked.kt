package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.SelectBox.Selection.Clicked" of the tracking plan; properties that are null are left out. */
class StorageBoxSelectBoxSelectionClicked(
    boxOption: BoxOption? = null,
) : BaseEvent() {
    enum class BoxOption(val value: String) {
        STANDARD("Standard"), PREMIUM("Premium")
    }

    init {
        eventType = "StorageBox.SelectBox.Selection.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (boxOption != null) this["boxOption"] = boxOption.value
            }
    }
}
