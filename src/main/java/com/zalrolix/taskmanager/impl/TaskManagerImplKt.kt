/*
 * Reports whether the app's ApplicationInfo flags mark it as debuggable or test-only.
 */
package com.zalrolix.taskmanager.impl

import android.content.Context
import android.content.pm.ApplicationInfo

internal fun Context.isDebugOrTestOnly(): Boolean {
    val applicationInfo = applicationInfo
    var isDebuggable = false
    var isTestOnly = false
    // With no ApplicationInfo both flags stay false, so the result is false.
    if (applicationInfo != null) {
        val flags = applicationInfo.flags
        isDebuggable = (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        isTestOnly = (flags and ApplicationInfo.FLAG_TEST_ONLY) != 0
    }
    return isDebuggable || isTestOnly
}
