/*
 * Holds one static, mutable, untyped callback slot and an empty nested interface.
 */
package com.zalrolix.screens.mydeals.upsell.autolaunch

object DeepLinkManager {
    @JvmField
    var registerListenerCallback: Any? = null

    interface DeepLinkInterface
}
