package com.zalrolix.ucd.fragment

import android.view.View
import android.widget.EditText
import com.google.gson.internal.LinkedTreeMap
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.zalrolix.ucd.model.FieldsCaption
import com.zalrolix.ucd.model.UCDDesignResponse
import kotlin.math.roundToInt

/**
 * Callback invoked when the user selects a font size from the popup list.
 */
internal class FontSizeSelectedCallback(
    private val fragment: UcdPdpFragment,
    private val fontSizeEditText: EditText,
    private val caption: FieldsCaption,
    private val popListView: CustomPopListView
) : ((View, String) -> Unit) {
    override fun invoke(popView: View, fontSizeStr: String) {
        fragment.activeEditText = null

        // Current text, or the hint when the text is empty
        val currentText = (fontSizeEditText.text?.toString() ?: "").ifEmpty {
            fontSizeEditText.hint?.toString() ?: ""
        }

        // Parse font size, clamped to 1..999
        val fontSize = fontSizeStr.toDoubleOrNull()?.coerceAtLeast(1.0)?.coerceAtMost(999.0) ?: run {
            // Fallback: try to get current size from preview data
            val captionId = caption.id.toString()
            (fragment.designResponse?.previewData?.getOrNull(2) as? List<*>)
                ?.filterIsInstance<LinkedTreeMap<*, *>>()
                ?.find { it["id"] == captionId }
                ?.get("size") as String?
                ?: ""
        }.toDoubleOrNull() ?: 12.0

        // Apply the new font size to the caption
        fragment.updateStampText(caption.id.toString(), currentText, fontSize.toString())

        // Update popup header
        popListView.headerText = fontSize.roundToInt().toString()
    }
}

/** A font size picked in a stamp field's list is applied to the field, as when the list closes. */
internal class StampFontSizeListener(
    private val editText: EditText,
    private val fragment: UcdPdpFragment,
    private val caption: FieldsCaption,
    private val response: UCDDesignResponse,
    private val fontSizeView: CustomPopListView
) : CustomPopListView.OnItemSelectedListener {
    override fun onItemSelected2(popListView: CustomPopListView, position: Int) {
        FontSizeSelectedCallback(fragment, editText, caption, fontSizeView)(popListView, response.fontSizes?.getOrNull(position) ?: "")
    }
}
