/*
 * Refreshes the fragment's design state after every text change; the other two callbacks do
 * nothing.
 */
package com.zalrolix.ucd.fragment

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(
    private val fragment: UcdPdpFragment
): TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        fragment.updateDesignState()
    }
}
