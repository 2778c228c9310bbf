package com.zalrolix.calendar.libcallback

/**
 * Settings the app gives the calendar cart through CALCartHelper.listener.
 */
interface CALCartCallback {
    fun getUseMinusOneInInit(): Boolean

    fun isTest(): Boolean
}
