/*
 * Wraps a view together with a layout listener built from LayoutChangeListener(this, 1), the last
 * seen height and a flag that says whether that listener is currently on the view's
 * ViewTreeObserver. The observe factory builds one and ties the listener to ON_START and ON_STOP
 * of an owner. The same flag is shared with HeightLifecycleObserver, which uses it to avoid double
 * adds and removes.
 */
package com.zalrolix.gallerylib.util

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalrolix.account.LayoutChangeListener
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.gallerylib.widget.ZalroLixRecyclerView

class ViewHeightObserver(view: ZalroLixRecyclerView,val menuBarViews: ActionDispatcher) {
    val view: View = view
    val layoutListener = LayoutChangeListener(this, 1)
    /**
     * Starts at 0 before any layout pass has been seen.
     */
    var lastHeight: Int = 0
    var listenerAttached = false

    companion object {
        /**
         * Tells [onHeightChanged] the view's height each time a layout pass changes it, while
         * [owner] is started.
         */
        fun observe(view: ZalroLixRecyclerView, owner: LifecycleOwner, onHeightChanged: ActionDispatcher): ViewHeightObserver {
            val observer = ViewHeightObserver(view, onHeightChanged)
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                val attach = event == Lifecycle.Event.ON_START
                // Only start and stop events act, and only when the flag differs from the wanted
                // state: ON_START with the flag false adds the listener, while ON_STOP with the
                // flag already false does nothing.
                if ((event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) && observer.listenerAttached != attach) {
                    if (attach) view.viewTreeObserver.addOnGlobalLayoutListener(observer.layoutListener)
                    else view.viewTreeObserver.removeOnGlobalLayoutListener(observer.layoutListener)
                    observer.listenerAttached = attach
                }
            })
            return observer
        }
    }
}
