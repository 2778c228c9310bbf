/*
 * Sets the dashed text-slot border as the background of the view that holds the listener's edit
 * text.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.view.View

import com.zalrolix.fpie.R

class EditTextBackgroundResetRunnable(listener: SelectSizeActivity.EditTextListener?) : Runnable {
    private val listener: SelectSizeActivity.EditTextListener?
    override fun run() {
        // The parent must be a View, or this cast throws.
        val bg = listener!!.editText.parent as View
        bg.setBackgroundResource(R.drawable.cal_border_dash_text_slot)
    }

    init {
        this.listener = listener
    }
}
