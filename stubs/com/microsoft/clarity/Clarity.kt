// Stand-in for Microsoft Clarity (session-recording analytics, not served here): records nothing, and
// answers each call as done.
package com.microsoft.clarity

import android.content.Context
import android.view.View

object Clarity {
    @JvmStatic
    fun initialize(context: Context, config: ClarityConfig): Boolean = true

    @JvmStatic
    fun isPaused(): Boolean = false

    @JvmStatic
    fun setCustomTag(key: String, value: String): Boolean = true

    @JvmStatic
    fun setCustomUserId(userId: String): Boolean = true

    @JvmStatic
    fun maskView(view: View): Boolean = true

    @JvmStatic
    fun unmaskView(view: View): Boolean = true
}
