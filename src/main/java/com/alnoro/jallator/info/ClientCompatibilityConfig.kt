package com.alnoro.jallator.info

/**
 * The companion apps the home tabs can hand over to: each app's deeplink scheme and the page
 * where it is installed from. Empty until set, so the tabs stay in the app.
 */
class ClientCompatibilityConfig {
    var shopifyDeeplink: String = ""
    var shopifyInstallUrl: String = ""
    var fpProProductDeeplink: String = ""
    var fpProProductUrl: String = ""
    var appleadsDeeplink: String = ""
    var appleadsInstallUrl: String = ""
    var freegiftAppDeeplink: String = ""
    var freegiftInstallUrl: String = ""
    var funcardDeeplink: String = ""
    var funcardInstallUrl: String = ""

    companion object {
        private val instance = ClientCompatibilityConfig()

        @JvmStatic
        fun getInstance(): ClientCompatibilityConfig = instance
    }
}
