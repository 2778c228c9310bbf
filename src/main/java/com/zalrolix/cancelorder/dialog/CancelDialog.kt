/*
 * Base dialog for the cancel flow, whose companion offers two view extensions shared by the cancel
 * forms: one gives text views a common style, the other sets a fixed top margin.
 */
package com.zalrolix.cancelorder.dialog

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R
import com.zalrolix.utils.EmojiExcludeFilter
import com.zalrolix.views.dialog.BasePO

abstract class CancelDialog(context: Context) : BasePO(context) {

    companion object {

        fun TextView.styleTextView(s: String?) {
            // Null or empty text leaves the existing text as it is; for an EditText the caret
            // moves to the end and the field takes focus.
            if (!s.isNullOrEmpty()) {
                this.text = s
                if (this is EditText) {
                    setSelection(s.length)
                    requestFocus()
                }
            }
            this.setTextColor(ResourceUtil.getColorById(R.color.clrBlack))
            // Replaces any earlier filters: emoji are excluded and input is capped at 250
            // characters.
            this.filters = arrayOf<InputFilter>(EmojiExcludeFilter(), InputFilter.LengthFilter(250))
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            this.gravity = Gravity.CENTER
        }

        fun View.applyTopMargin() {
            // The cast throws unless the view's current layout params are
            // LinearLayout.LayoutParams.
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.y20)

            }
        }
    }
}
