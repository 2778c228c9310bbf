package com.alnoro.wrenda.commonlibrary.tools.deeplink

/**
 * The hooks that an automation deep link works through: signing in with the link's credentials
 * and switching the region and language.
 */
object AutomationDeeplinkHandler {
    interface LoginDelegate {
        fun login(username: String, password: String)
    }

    interface RegionUpdateDelegate {
        /** Returns true when the region was switched. */
        fun onRegionUpdate(region: String, languageId: String?): Boolean
    }
}
