package com.zalrolix.gallerylib.util

import android.view.View
import com.zalrolix.account.LayoutChangeListener
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.gallerylib.widget.ZalroLixRecyclerView

/**
 * Wraps the recycler view together with its ActionDispatcher.
 */
class ViewHeightObserver(view: ZalroLixRecyclerView,val menuBarViews: ActionDispatcher) {
    val view: View = view
    val layoutListener = LayoutChangeListener(this, 1)
    var lastHeight: Int = 0
    /**
     * Tracks whether layoutListener is registered, so lifecycle events never add or remove it
     * twice.
     */
    var listenerAttached = false

    companion object
}
