package com.zalrolix.account

import com.alnoro.jallator.info.Account

/** Account actions the sign-in screens of this package start. */
object AppUpgradeManager {
    /** The user signs out: the server ends the session and the local account is cleared. */
    @JvmStatic
    fun signOut() {
        Account.logoutByUser()
    }
}
