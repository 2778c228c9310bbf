/*
 * Holds one global, nullable PromoShowListener that any caller may set or read.
 */
package com.zalrolix.common

object CommonListeners {
    @JvmField var promoShowListener: PromoShowListener? = null
}
