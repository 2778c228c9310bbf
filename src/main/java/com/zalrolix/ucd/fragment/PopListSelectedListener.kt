/*
 * When a font size is picked from the pop list, it re-renders one caption field's stamp text with
 * that size and shows the size in the list header.
 */
package com.zalrolix.ucd.fragment

import android.widget.EditText
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.zalrolix.ucd.model.FieldsCaption
import com.zalrolix.ucd.model.UCDDesignResponse

class PopListSelectedListener(private val editText: EditText,
                              private val fragment: UcdPdpFragment,
                              private val fieldsCaption: FieldsCaption,
                              private val design: UCDDesignResponse,
                              private val popList: CustomPopListView) : CustomPopListView.OnItemSelectedListener{

    override fun onItemSelected2(popListView: CustomPopListView, i: Int) {
        // An empty field falls back to its hint, or to "" when no hint is set.
        var text = editText.text?.toString() ?: ""
        if (text.isEmpty()) {
            text = editText.hint?.toString() ?: ""
        }

        val fieldsCaptionId = fieldsCaption.id.toString()
        // Without a fontSizes list, "29" is used for both the stamp and the header.
        val fontSize = design.fontSizes?.get(i) ?: "29"

        fragment.updateStampText(fieldsCaptionId, text, fontSize)

        popList.headerText = design.fontSizes?.get(i) ?: "29"
    }
}
