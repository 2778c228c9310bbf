package com.zalrolix.ucd.view

import android.text.Editable
import android.text.TextWatcher

class QrTextWatcher(private val view: UCDEditQRCodeView) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * tvDone is enabled only when the field has text; it is dimmed to alpha 0.5 while disabled.
     */
    override fun afterTextChanged(text: Editable?) {
        view.binding.tvDone.apply {
            isEnabled = !(text == null || text.isEmpty())
            alpha = if (isEnabled) 1.0f else 0.5f
        }
    }

}
