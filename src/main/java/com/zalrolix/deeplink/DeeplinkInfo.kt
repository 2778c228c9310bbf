/*
 * Wraps one deeplink string as a value whose equality, hash and text form depend only on that
 * string.
 */
package com.zalrolix.deeplink

class DeeplinkInfo(private val deeplink: String) {
    /**
     * Declared nullable, but never returns null because the stored string is non-null.
     */
    fun getDeeplink(): String? {
        return deeplink
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeeplinkInfo) {
            return false
        }
        return deeplink == other.deeplink
    }

    override fun hashCode(): Int {
        return deeplink.hashCode()
    }

    override fun toString(): String {
        return "DeeplinkInfo(deeplink=$deeplink)"
    }
}
