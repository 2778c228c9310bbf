/*
 * Contract for binding a floating window to an activity, used by FloatWindowImpl and
 * ActivityLifecycle.
 */
package com.zalrolix.fp.commonbusiness.floatwindow

import android.app.Activity

interface IFloatWindow {
    fun attach(activity: Activity)
}
