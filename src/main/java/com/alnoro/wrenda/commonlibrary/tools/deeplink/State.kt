/*
 * Mutable holder pairing a deeplink result with a completion flag.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink

data class State(
        var link: DeeplinkParams? = null,
        var complete: Boolean = false,
)
