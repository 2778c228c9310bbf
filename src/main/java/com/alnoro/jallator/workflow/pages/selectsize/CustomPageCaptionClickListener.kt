package com.alnoro.jallator.workflow.pages.selectsize

import android.view.View

/**
 * Opens the caption menu on its first tab with no edit text focused, unlike the touch listeners
 * that focus a field.
 */
class CustomPageCaptionClickListener(page: SelectSizeActivity.CustomPage) : View.OnClickListener {
    private val page: SelectSizeActivity.CustomPage
    override fun onClick(view: View) {
        val activity = page!!.activity

        // clear focused edit text
        activity!!.focusedEditText = null
        // open caption menu
        activity.openCaptionMenu()
        // select the first caption tab
        if (null != activity.captionMenuManager) {
            activity.captionMenuManager.onTabSelected(0)
        }
    }

    init {
        this.page = page
    }
}
