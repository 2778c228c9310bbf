/*
 * On a finger-down over a custom page's date field, opens the caption menu, makes the page's date
 * edit the activity's focused field and selects caption tab 0.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.view.MotionEvent
import android.view.View

class CustomPageDateTouchListener(page: SelectSizeActivity.CustomPage) : View.OnTouchListener {
    private val page: SelectSizeActivity.CustomPage
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val activity = page.activity
        if (event.action == MotionEvent.ACTION_DOWN) {
            // open caption menu
            activity!!.openCaptionMenu()
            // focus edit text
            activity.focusedEditText = page.dateEdit
            // select the first caption tab
            if (null != activity.captionMenuManager) {
                activity.captionMenuManager.onTabSelected(0)
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false
    }

    init {
        this.page = page
    }
}
