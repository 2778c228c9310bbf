package com.zalrolix.helper

object BaseAccountManager {
    /**
     * Set by ListenerManager.registerListener at start-up; null before that and after onTerminate.
     */
    @JvmStatic
    var registrationListener: AccountListener? = null

    interface AccountListener{

    }
}
