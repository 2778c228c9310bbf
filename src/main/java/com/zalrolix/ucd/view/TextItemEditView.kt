package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText
import com.zalrolix.fpie.R
import com.zalrolix.ucd.event.TextListChangeEvent
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.utils.showTextEditInTab
import com.zalrolix.utils.ClarityUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.round

/**
 * Vertical list with one inflated item view per text object, kept in the same order as
 * textObjects.
 */
class TextItemEditView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    init {
        orientation = VERTICAL
    }

    @JvmField internal var textObjects: List<TextObject>? = null
    @JvmField internal var onTextObjectSelect: ((TextObject) -> Unit)? = null
    @JvmField internal var onTextObjectChange: ((TextObject) -> Unit)? = null
    internal var configurations: UCDConfigurations? = null
    internal val colors = arrayListOf<String>()
    @JvmField internal var onColorChange: ((Boolean, TextObject) -> Unit)? = null
    internal var focusedEditText: PopListHeaderEditText? = null


    internal var fragmentManager: FragmentManager? = null

    /**
     * Takes the design's configurations, what a text's delete, edit and focus hand on to, and the
     * fragment manager for its pickers.
     */
    fun setup(
        configurations: UCDConfigurations?,
        onDelete: (TextObject) -> Unit,
        onEdit: (TextObject) -> Unit,
        onFocus: (TextObject) -> Unit,
        fragmentManager: FragmentManager?,
    ) {
        this.configurations = configurations
        onTextObjectSelect = onDelete
        onTextObjectChange = onEdit
        // Losing focus does nothing. Only gaining focus reports the text object.
        onColorChange = { hasFocus, textObject -> if (hasFocus) onFocus(textObject) }
        this.fragmentManager = fragmentManager
    }

    fun findTextObjectById(id: Int?): TextObject? {
        return textObjects?.firstOrNull { it.id == id }
    }

    /**
     * Registered with EventBus only while attached and only when showTextEditInTab is true; each
     * event replaces the whole text list.
     */
    val UCDEventHandler: Any = object {
        @Subscribe
        fun onTextChangeEvent(event: TextListChangeEvent?) {
            event?.let { setTextObjects(it.list?.filterIsInstance<TextObject>()) }
        }
    }

    private val lineSeparator: String = System.lineSeparator() ?: "\n"

    fun updateTextSize(sizeSpinner: CustomPopListView, textObject: TextObject?, position: Int, selectedSize: String?) {
        val sizeAdapter = sizeSpinner.adapter
        // The result goes out as a copy through onTextObjectChange; textObjects itself is not
        // changed here, and a null textObject reports nothing.
        val newSize = sizeAdapter?.computeSize(position, configurations?.fontAttr?.fontSizeLimit, textObject?.size, 1.0, 999.0, selectedSize)
        textObject?.let { pText ->
            val newText = pText.copy(size = newSize)
            onTextObjectChange?.invoke(newText)
        }
    }

    /**
     * Custom dispatchTouchEvent to handle text editing focus management.
     *
     * This method ensures that when an EditText has focus and the user touches outside its bounds,
     * the EditText loses focus and the soft keyboard is hidden.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // If the dispatch is ACTION_DOWN and the EditText has focus and the event didn't hit the EditText's bounds, remove focus.
        if (ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            focusedEditText?.let { pEditText ->
                if (pEditText.hasFocus() == true) {
                    // An empty rect offset into this view's coordinates gives the EditText's
                    // top-left corner; its measured size then gives the full bounds.
                    val rect = Rect()
                    offsetDescendantRectToMyCoords(pEditText, rect)
                    rect.right = rect.left + pEditText.measuredWidth
                    rect.bottom = rect.top + pEditText.measuredHeight
                    if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
                        pEditText.clearFocus()
                        DeviceUtil.hideSoftKeyboard(context, pEditText)
                    }
                }
            }
        }
        // Call the Super
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showTextEditInTab(configurations)) {
            EventBus.getDefault().register(UCDEventHandler)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Must use the same condition as onAttachedToWindow, so the handler is unregistered only
        // when it was registered.
        if (showTextEditInTab(configurations)) {
            EventBus.getDefault().unregister(UCDEventHandler)
        }
    }

    private fun bindItemView(index: Int, textItemView: View) {
        val textObject = textObjects?.get(index) ?: return
        val textEditView = textItemView.findViewById<TextView>(R.id.tv_textbox)
        // Labels are one-based: id 0 shows as "… 1", and a null id is treated as 0.
        textEditView.text = "${resources.getString(R.string.ucd_textbox)} ${(textObject.id ?: 0) + 1}"
        val editTextView = textItemView.findViewById<TextView>(R.id.edt_text)
        val sizeSpinner = textItemView.findViewById<CustomPopListView>(R.id.spinner_size)
        val delView = textItemView.findViewById<View>(R.id.iv_del)
        val colorComposeView = textItemView.findViewById<ComposeView>(R.id.compose_view)

        ClarityUtil.maskViewClarity(editTextView)

        // Escaped string may exsit in the content, replace the text "+" with a whitespace first
        val originalText = textObject.txt ?: ""
        // Example: "Hi+there\nBob" (a literal backslash-n) becomes "Hi there", then a line break,
        // then "Bob".
        val textContent = originalText.replace("+", " ").replace("\\n", lineSeparator)
        editTextView.text = textContent
        editTextView.setOnClickListener(TextItemClickListener(this, textObject, 0))

        val fontAttr = configurations?.fontAttr
        val size = textObject.size ?: 0.0
        // Example: 12.6 rounds to "13"; a null size shows as "0".
        val validSize = round(size).toInt()
        val fontSizeSelect = validSize.toString()

        // Copied so that adding an entry does not change the configured list. If the current size
        // is not an option, it goes first. Example: ["10","12"] with size 11 gives
        // ["11","10","12"].
        val fontSize = fontAttr?.fontSize?.toMutableList()
        val indexFontSizeSelect = fontSize?.indexOf(fontSizeSelect)
        if (indexFontSizeSelect == -1) {
            fontSize?.add(0, fontSizeSelect)
        }

        sizeSpinner.adapter = CustomPopListView.PopupTextAdapter(
            context = context,
            items = fontSize,
            selectedText = fontSizeSelect,
            options = fontAttr?.fontSize
        )
        sizeSpinner.setHeaderText(fontSizeSelect)
        // The second entry of fontSizeLimit, or null when it has fewer than two entries.
        sizeSpinner.maxSize = configurations?.fontAttr?.fontSizeLimit?.getOrNull(1)

        // Focus callbacks of the size input
        sizeSpinner.onGotFocus = UCDDispatchCallback(this, 2)
        sizeSpinner.onLoseFocus = UcdComposeLambda(this, 1, sizeSpinner, textObject)

        // Captured before the listener is set. Any later selection of this same position is also
        // ignored.
        val initialPosition = sizeSpinner.selectedItemPosition
        sizeSpinner.onItemSelectedListener = object : CustomPopListView.OnItemSelectedListener {
            override fun onItemSelected2(listView: CustomPopListView, position: Int) {
                // Don't save the settings at the first time spinner initialize
                if (position != initialPosition) {
                    // Looked up by id because the object captured at bind time can be stale after
                    // earlier edits.
                    val currentTextObject = findTextObjectById(textObject.id)
                    updateTextSize(sizeSpinner, currentTextObject, position, null)
                }
            }
        }

        delView.setOnClickListener(TextItemClickListener(this, textObject, 1))

        // Compose-based color picker for this specific text object
        val colorItems = colors.map { colorStr ->
            ColorItem(
                color = colorStr,
                isChecked = (textObject.color == colorStr),
                isCustom = false
            )
        }

        colorComposeView.setContent {
            // remember keeps these states across recompositions. The custom item starts checked
            // only when the text color matches none of the presets.
            val colorItemsState = remember { mutableStateOf(colorItems) }
            val customColorState = remember {
                mutableStateOf(
                    ColorItem(
                        color = textObject.color ?: "",
                        isChecked = colorItems.none { it.isChecked },
                        isCustom = true
                    )
                )
            }
            com.zalrolix.ucd.view.composables.ColorSpinnerRowCompose(
                items = colorItemsState.value,
                customItem = customColorState.value,
                onColorSelected = { colorItem ->
                    applyColorSelection(colorItem, this@TextItemEditView, textObject, customColorState, colorItemsState)
                }
            )
        }

    }

    internal fun setTextObjects(textObjects: List<TextObject>?) {
        // Shown even when the list is null or empty.
        visibility = View.VISIBLE
        // if the text views in the list are same number, just update the data and won't remove and re-add the views
        if (textObjects?.size == this.textObjects?.size) {
            this.textObjects = textObjects
            // Rebind the existing item views with the new data
            textObjects?.forEachIndexed { index, _ ->
                val textItemView = this.getChildAt(index)
                bindItemView(index, textItemView)
            }
        }else {
            this.textObjects = textObjects
            // remove all the text views view in the layout and add them again
            removeAllViews()
            //if texts are unset, all above intance will be null or empty, no need to add view.
            textObjects?.forEachIndexed { index, _ ->
                val textItemView = LayoutInflater.from(context).inflate(R.layout.text_item_edit_view, this, false)
                bindItemView(index, textItemView)
                addView(textItemView)
            }
        }
    }
}
