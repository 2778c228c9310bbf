/*
 * Singleton holding a shared mutable cache and portrait and landscape flags.
 */
package com.zalrolix.ucd.fragment.carousel

import java.util.HashMap

object OrientationProductDesignManager {
    @JvmField
    var designCache: HashMap<String, Any> = HashMap()
    @JvmField
    var portraitEnabled = false
    @JvmField
    var landscapeEnabled = false
}
