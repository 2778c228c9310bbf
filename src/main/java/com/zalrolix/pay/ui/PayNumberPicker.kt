/*
 * NumberPicker subclass that restyles its text field as the field is attached. Each of the three
 * overridden addView overloads calls the base method first and then passes the child to
 * styleEditText. Only EditText children are changed: they become non-focusable, so they cannot be
 * typed into, and get a 16 sp text size. styleEditText is exposed as a static method.
 */
package com.zalrolix.pay.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker

class PayNumberPicker : NumberPicker {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun addView(child: View?) {
        super.addView(child)
        styleEditText(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        styleEditText(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        styleEditText(child)
    }

    companion object {
        @JvmStatic
        fun styleEditText(view: View?) {
            if (view is EditText) {
                view.isFocusable = false
                view.textSize = 16f
            }
        }
    }
}
