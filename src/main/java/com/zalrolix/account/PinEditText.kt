package com.zalrolix.account

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class PinEditText : AppCompatEditText {
    var onBackspaceListener: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Backspace on an empty field is consumed and sent to onBackspaceListener. Every other key,
     * and backspace with text present, gets normal EditText handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Check if the backspace key is pressed and the field is already empty
        if (keyCode == KeyEvent.KEYCODE_DEL && text.isNullOrEmpty()) {
            // Notify the listener that backspace was pressed on an empty field
            onBackspaceListener?.invoke()
            return true // Indicate that we've handled this key event
        }
        return super.onKeyDown(keyCode, event)
    }
}
