/*
 * Helpers for accessibility output. isADAMode reports whether the system AccessibilityManager is
 * enabled, and setCustomViewDescription and sendCustomEvent return early when it is not. When it
 * is enabled, one overrides what a view reports about itself and the other posts a spoken
 * announcement through the view's parent. The addButtonForContentDescription overloads do no such
 * check and always append the TXT_BUTTON text.
 */
package com.zalrolix.wrenda.tools

import android.content.Context
import android.view.View
import android.view.ViewParent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R

/**
 * Returns false for a null view or a missing manager; otherwise returns isEnabled read through the
 * view's own context.
 */
fun isADAMode(v: View?): Boolean {
    return v?.let {
        val am = it.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        am?.isEnabled ?: false
    } ?: false
}

fun setCustomViewDescription(view: View?, className: String?, description: String?) {
    if(null==view || !isADAMode(view)) return
    // The check runs once, at call time, so a view handled while accessibility was off gets no
    // delegate if it is enabled later.
    view.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            // super fills the default node first, so only the class name and description differ,
            // and a null argument is written as null.
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = className
            info.contentDescription = description
        }
    })
}

/**
 * No separator is inserted, so any spacing must come from the TXT_BUTTON resource itself.
 */
fun addButtonForContentDescription(content: String): String = content +
    AppInfo.getApplication().resources.getString(R.string.TXT_BUTTON)

fun addButtonForContentDescription(resourceId: Int): String {
    val resources = AppInfo.getApplication().resources
    return resources.getString(resourceId) + resources.getString(R.string.TXT_BUTTON)
}

fun sendCustomEvent(view: View?, text: String?) {
    if (null == view || !isADAMode(view)) return
    // The view must be attached, because a null parent fails this non-null declaration.
    val parent: ViewParent = view.parent
    val event = AccessibilityEvent.obtain()
    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
    // Fills the source and class fields from the view before the announcement text is added.
    view.onInitializeAccessibilityEvent(event)
    event.text.add(text)
    parent.requestSendAccessibilityEvent(view, event)
}
