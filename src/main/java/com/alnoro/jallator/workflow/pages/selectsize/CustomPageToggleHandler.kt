/*
 * Handles a message by switching a custom page's edit and delete buttons between visible and
 * invisible, and records the new state in the activity's editButtonsVisible flag.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.os.Handler
import android.os.Message
import android.view.View

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class CustomPageToggleHandler(page: SelectSizeActivity.CustomPage) : Handler() {
    private val page: SelectSizeActivity.CustomPage
    override fun handleMessage(msg: Message) {
        val activity = page.activity
        // While a refresh is pending the message is ignored and the buttons keep their state.
        if (activity!!.refreshPending) {
            return
        }
        Log.d("SelectSizeActivity", "-----onClick")
        try {
            if (page.editDeleteLayout!!.visibility == View.VISIBLE) {
                page.editDeleteLayout!!.visibility = View.INVISIBLE
                activity.editButtonsVisible = false
            } else {
                page.editDeleteLayout!!.visibility = View.VISIBLE
                activity.editButtonsVisible = true
            }
        } catch (e: Exception) {
            // Errors, such as a null button layout, are logged and the toggle is dropped.
            LoggerUtil.logException("exception", e)
        }
    }

    init {
        this.page = page
    }
}
