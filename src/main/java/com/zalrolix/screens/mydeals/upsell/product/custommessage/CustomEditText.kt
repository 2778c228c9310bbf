/*
 * An EditText that reports the back key's release before the input method handles it. After every
 * edit it also keeps an optional line-height span stretched over the whole text. Callers set
 * lineHeightSpan and register the listener; both stay null, and do nothing, until set.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText : AppCompatEditText {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Span reapplied across the full text on each change; while null the text gets no span.
     */
    var lineHeightSpan: MDLineHeightSpan? = null

    private var keyBoardHideListener: ((Int, KeyEvent) -> Unit)? = null
    fun setOnKeyBoardHideListener(onKeyBoardHideListener: (Int, KeyEvent) -> Unit) {
        keyBoardHideListener = onKeyBoardHideListener
    }

    /**
     * Listening back key on the keyboard.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's release invokes the listener. super is still called so the base
        // handling runs, but its result is dropped and false is returned, leaving the event
        // unconsumed for the input method.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event)
            keyBoardHideListener?.invoke(keyCode, event)
            false
        } else {
            super.onKeyPreIme(keyCode, event)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        val spannable = getText()
        // Setting an already-attached span moves it rather than adding a copy, so the span always
        // covers 0 to the current length; the inclusive flags let it grow with text typed at
        // either end.
        lineHeightSpan?.run {
            spannable?.setSpan(this, 0, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
