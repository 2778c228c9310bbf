package com.zalrolix.ucd.fragment

import android.text.Editable
import android.text.TextWatcher
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.zalrolix.ucd.model.FieldsCaption

/** Each change of a stamp field shows its text (or its hint when empty) in the preview at the picked size. */
internal class StampTextWatcher(
    private val fontSizeView: CustomPopListView,
    private val fragment: UcdPdpFragment,
    private val caption: FieldsCaption
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty().ifEmpty { caption.hintText.orEmpty() }
        fragment.updateStampText(caption.id.orEmpty(), text, fontSizeView.headerText.orEmpty())
    }
}
