/*
 * Tracks which caption field has focus for a text list view: when a field gains focus, the field
 * and its current selection range are recorded on the list view, and on every focus change, gained
 * or lost, the field's clear button visibility is refreshed.
 */
package com.zalrolix.ucd.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView

class CaptionFocusListener(
    private val listView: com.zalrolix.ucd.view.UCDUniversalTextListView,
    private val editText: EditText,
    private val imageView: ImageView,
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        v: View?,
        hasFocus: Boolean,
    ) {
        // Selection is captured only when focus arrives, so losing focus leaves the last recorded
        // info in place.
        if (hasFocus) {
            val selectionStart = editText.selectionStart
            val selectionEnd = editText.selectionEnd
            val textFocusInfo = UCDUniversalTextListView.CaptionToFocusInfo(
                editText,
                selectionStart,
                selectionEnd,
            )
            listView.captionFocusInfo = textFocusInfo
        }

        UCDUniversalTextListView.updateClearButtonVisibility(editText, imageView)
    }
}
