package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class KeyboardListenTextEditView(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs) {

    interface OnKeyboardHideListener {
        fun onKeyboardHidden()
    }

    /**
     * Exposed as a plain field to Java callers, so it can be assigned without the setter.
     */
    @JvmField
    var keyboardHideListener: OnKeyboardHideListener? = null

    /**
     * Back reaches this method before the IME handles it. The listener fires only on key release,
     * and the event still goes on to super, so the listener only observes it.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // When the back button is pressed and the keyboard is hidden
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            // Notify listeners that the keyboard has been hidden
            keyboardHideListener?.onKeyboardHidden()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnKeyboardHideListener(listener: OnKeyboardHideListener?) {
        this.keyboardHideListener = listener
    }
}
