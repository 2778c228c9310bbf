/*
 * Holds two nullable, globally shared cart callback references.
 */
package com.zalrolix.calendar.libcallback

object CALCartHelper {
    @JvmField
    var cartCallback: ICALCartCallback? = null

    @JvmField
    var listener: CALCartCallback? = null
}
