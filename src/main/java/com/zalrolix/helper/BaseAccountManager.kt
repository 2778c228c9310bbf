package com.zalrolix.helper

import com.alnoro.jallator.helper.`ListenerManager$registerListener$1`

object BaseAccountManager {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var registrationListener: `ListenerManager$registerListener$1`

    interface AccountListener{

    }
}
