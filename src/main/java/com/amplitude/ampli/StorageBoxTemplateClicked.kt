package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "StorageBox.Template.Clicked" of the tracking plan; properties that are null are left out. */
class StorageBoxTemplateClicked(
    templateName: String? = null,
) : BaseEvent() {
    init {
        eventType = "StorageBox.Template.Clicked"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (templateName != null) this["templateName"] = templateName
            }
    }
}
