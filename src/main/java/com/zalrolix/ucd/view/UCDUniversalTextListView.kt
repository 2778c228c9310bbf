/*
 * A FrameLayout that lists the text objects of the current sub-template, one editable row each.
 * initView must run first. It sets configurations, subTemplate and the listeners, clears the rows
 * and inflates a row per text object. Each row gets a TextListTextWatcher and is wired by
 * bindTextItem. When the sub-template is a repeat text, fields are edited in place, with cursor
 * restore, a clear button, a character count and a required tip. Otherwise, clicks on a field go
 * to TextItemClickListener2. The watchers read and replace subTemplate, filtering and
 * captionFocusInfo here.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.calendar.workflow.pages.designphotobook.DeferredViewAction
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdUniversalTextListViewBinding
import com.zalrolix.mydeaslib.databinding.UucdTextListItemBinding
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.getEditTitle
import com.zalrolix.ucd.utils.isRepeatText
import com.zalrolix.utils.ClarityUtil

class UCDUniversalTextListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0,
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * Shown text uses this separator, while stored txt uses escaped backslash sequences.
     * bindTextItem and the watcher convert between the two forms.
     */
    internal val newLine: String = System.lineSeparator()

    /**
     * Inflated without a parent, then added in init with a full-width, wrap-height layout.
     */
    private val binding = UcdUniversalTextListViewBinding.inflate(LayoutInflater.from(context))

    private var typeface: Typeface? = null

    init {
        // ViewGroups skip onDraw by default, and this call turns that default off.
        setWillNotDraw(false)
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Gets the text tapped in the list. */
    @JvmField var templateChangeListener: ((TextObject) -> Unit)? = null

    @JvmField var configurations: UCDConfigurations? = null

    /**
     * Set by initView and replaced by each row's watcher after an edit. bindTextItem reads it to
     * choose the row mode.
     */
    @JvmField var subTemplate: UCDSubTemplate? = null

    var selectionListener: ((UCDSubTemplate?) -> Unit)? = null

    @JvmField var onAction: (() -> Unit)? = null

    /**
     * Set by the watcher around its own filtering replace, so the change that replace causes does
     * not recurse.
     */
    internal var filtering: Boolean = false

    fun setFiltering(value: Boolean) {
        filtering = value
    }

    /**
     * Holds the field and selection range to restore across rebinds. bindTextItem creates it, and
     * the watcher updates the range.
     */
    var captionFocusInfo: CaptionToFocusInfo? = null

    /**
     * Lists the texts of the side being edited, one line each: a text tapped goes to onFocusText,
     * an edited one changes the side, which goes to updateSubTemplate, and a repeated text's field
     * tapped runs repeatTextEdit.
     */
    fun initView(
        fullData: UCDFullData?,
        uiState: UCDViewModelUIState?,
        onFocusText: ((Any) -> Unit)?,
        repeatTextEdit: () -> Unit,
        updateSubTemplate: ((UCDSubTemplate?) -> Unit)?,
    ) {
        configurations = fullData?.ucdConfigurations
        // Stays null when no sub-template id matches or uiState is null, and then the list is left
        // empty.
        subTemplate = fullData?.ucdTemplate?.subTemplates?.firstOrNull { it.id == uiState?.currentSubTemplate }
        templateChangeListener = { onFocusText?.invoke(it) }
        onAction = repeatTextEdit
        // Old rows are removed first, so repeated calls do not stack duplicate rows.
        binding.textList.removeAllViews()
        subTemplate?.textObjects.orEmpty().forEach { textObject ->
            val item = UucdTextListItemBinding.inflate(LayoutInflater.from(context), binding.textList, true)
            // The watcher is attached before bindTextItem sets the text, so that first setText
            // already passes through it.
            item.editText.addTextChangedListener(TextListTextWatcher(item, this, textObject, updateSubTemplate))
            bindTextItem(item.rootView, textObject)
        }
    }

    fun bindTextItem(item: LinearLayout, textObject: TextObject) {
        item.setOnClickListener(TextItemClickListener2(this, textObject, 0))
        item.isVisible = true
        val editText = item.findViewById<EditText>(R.id.edt_text)
        editText.maxLines = 1
        val clearButton = item.findViewById<ImageView>(R.id.btn_clear)
        val title = item.findViewById<TextView>(R.id.tv_title)
        val hint = item.findViewById<TextView>(R.id.tv_options)
        val line = item.findViewById<View>(R.id.v_line)
        val hasFocus = editText.hasFocus()
        val origin = editText.text.toString()
        // The CRLF pair is replaced first so it becomes one separator rather than two. Otherwise
        // stored "a\r\nb" would become a, separator, separator, b.
        val txt = textObject.txt?.replace("\\r\\n", newLine)?.replace("\\n", newLine)
            ?.replace("\\r", newLine) ?: ""
        // Text is set only when it differs, which keeps the cursor and avoids firing the watcher
        // for nothing.
        if (origin != txt) {
            editText.setText(txt)
        }
        title.text = textObject.getEditTitle(subTemplate.isRepeatText(configurations))
        ClarityUtil.maskViewClarity(editText)
        if (subTemplate.isRepeatText(configurations)) {
            editText.focusable = View.FOCUSABLE
            editText.isFocusableInTouchMode = true

            val focusInfo = captionFocusInfo
            // When another field holds the remembered focus, this field just puts its cursor at
            // the end.
            if (focusInfo != null && focusInfo.editText.text != editText.text) {
                editText.setSelection(editText.text.length)
            } else {
                val startIndex = captionFocusInfo?.selectionStart ?: editText.length()
                val endIndex = captionFocusInfo?.selectionEnd ?: editText.length()

                // Focus info is claimed only when none exists, when it already belongs to this
                // field, or when the field was focused before rebinding. The saved range is
                // applied after a post, once the view is ready.
                if (captionFocusInfo == null || captionFocusInfo?.editText == editText || hasFocus) {
                    captionFocusInfo = CaptionToFocusInfo(editText, startIndex, endIndex)
                    editText.post(DeferredViewAction(editText, this, startIndex, endIndex))
                }
            }
            editText.onFocusChangeListener = CaptionFocusListener(this, editText, clearButton)
            clearButton.setOnClickListener(UcdViewClickHandler(this, editText, clearButton))
            updateClearButtonVisibility(editText, clearButton)

            // 若已having focus, setSelection()将有效果
            editText.setSelection(editText.text.length)
            val moreOptionsLayout = item.findViewById<View>(R.id.more_options_layout)
            moreOptionsLayout.isVisible = false

            val currentText = editText.text?.toString()
            val charLeftText = item.findViewById<TextView>(R.id.tv_char_left)
            textObject.maxCharacterLimit?.let { maxCharacterLimit ->
                val charLeft = maxCharacterLimit - (currentText?.length ?: 0)
                charLeftText.text = if (charLeft <= 1) {
                    Localize.getString(R.string.ucd_char_left).format(charLeft)
                } else {
                    Localize.getString(R.string.ucd_chars_left).format(charLeft)
                }
            }
            val requiredTip = item.findViewById<TextView>(R.id.field_required_tip)
            // The tip is visible only while the field is empty.
            requiredTip.isVisible = currentText.isNullOrEmpty()

            editText.setOnClickListener(ViewClickDispatcher(this, 9))
        } else {
            editText.setOnClickListener(TextItemClickListener2(this, textObject, 1))
        }
        title.typeface = typeface
        hint.typeface = typeface
        line.isVisible = true
    }

    /**
     * Remembers which caption field had focus and its cursor range.
     */
    class CaptionToFocusInfo(val editText: EditText, var selectionStart: Int, var selectionEnd: Int)

    companion object {
        fun updateClearButtonVisibility(editText: EditText, clearButton: ImageView) {
            // GONE removes the button from layout when the field is empty.
            clearButton.visibility = if (editText.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }
}
