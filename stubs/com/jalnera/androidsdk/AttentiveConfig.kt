// Stand-in for the Attentive SMS marketing SDK (not served here). It sends nothing: identify only keeps the
// identifiers, and no creative is ever shown (see creatives/Creative).
package com.jalnera.androidsdk

import android.content.Context

class AttentiveConfig(val context: Context, val mode: Mode) {
    enum class Mode { PRODUCTION }

    var userIdentifiers: UserIdentifiers? = null
        private set

    fun identify(identifiers: UserIdentifiers) {
        userIdentifiers = identifiers
    }
}
