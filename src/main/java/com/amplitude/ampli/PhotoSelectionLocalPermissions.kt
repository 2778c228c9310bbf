/*
 * Builds the local permissions event, whose one optional property is the photo access scope.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "PhotoSelection.Local.Permissions" of the tracking plan; properties that are null are left out. */
class PhotoSelectionLocalPermissions(
    authorityScope: AuthorityScope? = null,
) : BaseEvent() {
    enum class AuthorityScope(val value: String) {
        ALL_PHOTOS("All Photos"), USER_SELECTED_PHOTOS("User Selected Photos"), NO_PHOTOS("No Photos")
    }

    init {
        eventType = "PhotoSelection.Local.Permissions"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                // The key has a space in it, "Authority Scope", and the value is the enum's
                // display string, so USER_SELECTED_PHOTOS sends "User Selected Photos".
                if (authorityScope != null) this["Authority Scope"] = authorityScope.value
            }
    }
}
