/*
 * Shows a titled spinner filled from the cell's data list, starts it at the default selection, and
 * reports the chosen entry as the form value. setViewParams must run first. It binds the texts,
 * installs the adapter and the selection listener, and seeds selectedIndex so that only real
 * changes notify the content listeners. getFormValue and isValid read the spinner through
 * selectedContent, and return an empty value or pass validation when the widget is hidden.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutPickerViewBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.toVisibility

class DropDownPickerViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr) {

    val binding =
        MdLayoutPickerViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Prefers the value field of the data-list entry at the spinner's position. When there is no
     * list, or the position is out of range (for example INVALID_POSITION, -1, makes getOrNull
     * return null), it falls back to the adapter item's text, and to an empty string when nothing
     * is selected.
     */
    val selectedContent: String
        get() {
            if (params.dataList != null) {
                params.dataList?.getOrNull(binding.picker.selectedItemPosition)?.let { return it.value }
            }
            val selectedItem = binding.picker.getSelectedItem()
            return if (selectedItem == null)
                ""
            else
                selectedItem.toString()
        }
    val subTitleView: TextView
        get() = binding.pickerSubTitle
    val titleView: TextView
        get() = binding.pickerTitle

    /**
     * The last position already reported. It starts at the default selection, so a callback for
     * that same position fires no listener.
     */
    private var selectedIndex: Int = 0

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        titleView.text = params.title
        subTitleView.apply {
            text = params.subTitle
            visibility = (!params.subTitle.isNullOrEmpty()).toVisibility()
        }
        params.dataList.also { dataList ->
            val defSelect = params.defaultSelection
            binding.picker.also { picker ->
                picker.adapter =
                    ArrayAdapter(
                        context,
                        R.layout.md_simple_spinner_dropdown_item,
                        dataList.toTypedArray()
                    )
                // The selection is applied before the listener is attached, and selectedIndex is
                // seeded with the same index, so the spinner's later callback for it is ignored.
                picker.setSelection(defSelect, true)
                selectedIndex = defSelect
                picker.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            p0: AdapterView<*>?,
                            v: View?,
                            position: Int,
                            p3: Long
                        ) {
                            // Only a position different from the last reported one notifies, and
                            // both the immediate and the debounce listener receive the same
                            // current value.
                            if (selectedIndex != position) {
                                selectedIndex = position
                                contentChangeListener?.invoke(getFormValue(), this@DropDownPickerViewV2)
                                contentDebounceChangeListener?.invoke(getFormValue(), this@DropDownPickerViewV2)
                            }
                        }

                        override fun onNothingSelected(p0: AdapterView<*>?) {

                        }

                    }
            }
        }
    }

    /**
     * A hidden widget contributes an empty string, which isValid still accepts because it also
     * checks show.
     */
    override fun getFormValue(): String {
        if (show)
            return selectedContent
        return ""
    }

    override fun isValid(): Boolean {
        return !this.required || getFormValue().isNotEmpty() || !this.show // 非必填、已有值或控件隐藏时视为有效
    }
}
