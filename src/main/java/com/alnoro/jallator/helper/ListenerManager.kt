package com.alnoro.jallator.helper

import com.zalrolix.helper.BaseAccountManager

/**
 * Registers the app's account listener with BaseAccountManager at start-up.
 */
object ListenerManager {
    fun registerListener() {
        BaseAccountManager.registrationListener = RegisterListenerAccountListener()
    }
}
