/*
 * After every edit of a caption field, it re-renders that field's stamp text with the size shown
 * in the pop-list header, or "29" when no header is set.
 */
package com.zalrolix.ucd.fragment

import android.text.Editable
import android.text.TextWatcher
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.zalrolix.ucd.model.FieldsCaption

class PopListTextWatcher(private val popList: CustomPopListView,
                         private val fragment: UcdPdpFragment,
                         private val fieldsCaption: FieldsCaption) : TextWatcher{

    override fun afterTextChanged(s: Editable?) {
        val fontSize = popList.headerText ?: "29"

        // A null Editable gives the text "null" through toString.
        fragment.updateStampText(fieldsCaption.id.toString(), s.toString(), fontSize)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
