/*
 * Mutable settings for the floating window: content view, host activity, stored position, swipe
 * handler, click listener and whether the unread badge shows.
 */
package com.zalrolix.fp.commonbusiness.floatwindow

import android.app.Activity
import android.view.View
import com.zalrolix.fp.commonbusiness.livechat.ChatClickListener

class FloatBuilder {
    var contentView:View? = null
    @JvmField var activity: Activity? = null
    var position: Pair<Int,Int>? = null
    var draggable: SwipeHideDraggable? = null
    var clickListener: ChatClickListener? = null
    var hasUnread:Boolean = false
}
