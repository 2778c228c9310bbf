package com.alnoro.wrenda.commonlibrary.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import app.listeners.DispatchClickListener
import app.ui.callbacks.ViewValueCallback
import com.alnoro.wrenda.commonlibrary.databinding.ViewCustomPopListBinding
import com.jallator.shippingaddress.view.fragment.editui.DispatchingItemClickListener

/**
 * A drop-down list with an editable header (the UCD text editor's font size, spacing and line height):
 * the arrow opens the list of values in a popup, a pick sets the header and tells
 * onItemSelectedListener, and a typed value is kept within maxSize when the header loses focus.
 */
class CustomPopListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected2(popListView: CustomPopListView, position: Int)
    }

    @JvmField val binding: ViewCustomPopListBinding = ViewCustomPopListBinding.inflate(LayoutInflater.from(context), this, true)
    var popupWindow: PopupWindow? = null
    @JvmField var onItemSelectedListener: OnItemSelectedListener? = null
    /** Called with the header when it is tapped while it has no focus. */
    var onHeaderTextListener: ((PopListHeaderEditText) -> Unit)? = null
    /** Called with the header when it gains focus, and with the header and its text when it loses it. */
    @set:JvmName("assignOnGotFocus")
    var onGotFocus: ((Any?) -> Unit)? = null
    @set:JvmName("assignOnLoseFocus")
    var onLoseFocus: ((View, String) -> Any?)? = null
    /** The largest value the header keeps; null for no limit. */
    @set:JvmName("assignMaxSize")
    var maxSize: String? = null
    /** The popup's greatest height in pixels; 0 for as tall as its items. */
    @set:JvmName("assignMaxPopHeight")
    var maxPopHeight: Int = 0
    /** True only while onItemSelectedListener handles a pick. */
    @JvmField var isSelecting: Boolean = false
    @set:JvmName("assignSelectedItemPosition")
    var selectedItemPosition: Int = -1
    @set:JvmName("assignAdapter")
    var adapter: PopupTextAdapter? = null

    @set:JvmName("assignHeaderText")
    var headerText: String?
        get() = binding.textView.text?.toString()
        set(value) = binding.textView.setText(value)

    init {
        binding.arrowIcon.setOnClickListener(DispatchClickListener(this, 13))
        val headerClick = ViewValueCallback(1, this)
        binding.textView.setOnClickListener { headerClick(it) }
        binding.textView.setOnFocusChangeListener { header, hasFocus ->
            if (hasFocus) {
                onGotFocus?.invoke(header)
            } else {
                keepWithinMaxSize()
                onLoseFocus?.invoke(header, headerText ?: "")
            }
        }
    }

    fun setHeaderText(text: String?) {
        headerText = text
    }

    fun setMaxSize(size: String?) {
        maxSize = size
    }

    fun setOnGotFocus(callback: ((Any?) -> Unit)?) {
        onGotFocus = callback
    }

    fun setOnLoseFocus(callback: ((View, String) -> Any?)?) {
        onLoseFocus = callback
    }

    fun setMaxPopHeight(height: Int) {
        maxPopHeight = height
    }

    fun setSelectedItemPosition(position: Int) {
        selectedItemPosition = position
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    fun setAdapter(adapter: PopupTextAdapter?) {
        this.adapter = adapter
    }

    private fun keepWithinMaxSize() {
        val max = maxSize?.toDoubleOrNull() ?: return
        val value = headerText?.toDoubleOrNull() ?: return
        if (value > max) headerText = maxSize
    }

    /** A tap on the header opens the list unless it is open already. */
    fun handleHeaderClick() {
        if (popupWindow?.isShowing != true) showPopupWindow()
    }

    fun showPopupWindow() {
        val listAdapter = adapter ?: return
        val list = ListView(context)
        list.adapter = listAdapter
        list.onItemClickListener = DispatchingItemClickListener(this, 1)
        val height = if (maxPopHeight > 0) maxPopHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        val popup = PopupWindow(list, width, height, false)
        popup.setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        popup.isOutsideTouchable = true
        popup.setTouchInterceptor(PopupOutsideTouchListener(this, popup))
        popupWindow = popup
        popup.showAsDropDown(this)
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * The values of the list (as text). filteredItems, when set, is shown instead of items; options are
     * all the values the configuration allows.
     */
    class PopupTextAdapter(
        val context: Context,
        items: MutableList<String>?,
        var selectedText: String?,
        var options: List<String>?,
    ) : BaseAdapter() {
        var items: MutableList<String> = items ?: mutableListOf()
        var filteredItems: List<String>? = null

        private fun shown(): List<String> = filteredItems ?: items

        fun updateItems(selectedText: String?, items: MutableList<String>?, options: List<String>?) {
            this.selectedText = selectedText
            this.items = items ?: mutableListOf()
            this.options = options
            filteredItems = null
            notifyDataSetChanged()
        }

        fun indexOfValue(value: String?): Int = shown().indexOf(value)

        /**
         * The size for a pick at position, or the typed selected text when it is a number, kept within
         * limits (their first and second values, else min and max); current when neither is a number.
         */
        fun computeSize(position: Int, limits: List<String>?, current: Double?, min: Double, max: Double, selected: String?): Double? {
            val value = selected?.toDoubleOrNull() ?: shown().getOrNull(position)?.toDoubleOrNull() ?: return current
            val low = limits?.getOrNull(0)?.toDoubleOrNull() ?: min
            val high = limits?.getOrNull(1)?.toDoubleOrNull() ?: max
            return value.coerceIn(low, maxOf(low, high))
        }

        override fun getCount(): Int = shown().size

        override fun getItem(position: Int): String = shown()[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = (convertView ?: LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
            view.text = getItem(position)
            view.isSelected = getItem(position) == selectedText
            return view
        }
    }
}
