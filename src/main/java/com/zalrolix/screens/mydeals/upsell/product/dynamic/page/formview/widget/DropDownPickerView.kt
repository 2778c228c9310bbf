/*
 * Shows a titled spinner of text items and reports the chosen item as the form value.
 * setViewParams fills the adapter, applies the default selection and installs a listener that
 * notifies the content-change callbacks only when the position actually changes. The position
 * marked as unavailable counts as no answer, giving an empty value, and its shown text can be
 * blanked. A year-list helper builds year strings for callers.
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
import java.util.Calendar

class DropDownPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr) {
    companion object {
        @JvmStatic
        fun generateYearList(yearsBeforeNow: Int, yearsOffset: Int, reverse: Boolean): List<String> {
            return buildList {
                for (year in Calendar.getInstance()[Calendar.YEAR] - yearsBeforeNow..Calendar.getInstance()[Calendar.YEAR]) {
                    add((year + yearsOffset).toString())
                }
            }.toMutableList().also {
                if (reverse) it.reverse()
            }
        }
    }

    private val binding =
        MdLayoutPickerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var defaultIndex: Int? = null

    override fun isValid(): Boolean {
            // Passes when the field is optional, has a non-empty value, or is hidden.
            return !required || getFormValue().isNotEmpty() || show.not()
        }

    fun getSelectedContent(): String = binding.picker.let {
        val selectedItemPosition = it.selectedItemPosition
        // The unavailable position yields an empty string; other items go through valueMap when it
        // has an entry, else their own text.
        if (selectedItemPosition == defaultIndex) {
            ""
        } else {
            params.valueMap?.get(it.selectedItem)?.toString() ?: it.selectedItem?.toString()
        } ?: ""
    }

    private var selectedIndex = 0

    override fun getFormValue(): String {
            return if (show) {
                getSelectedContent()
            } else {
                ""
            }
        }

    val subTitleView: TextView
        get() = binding.pickerSubTitle

    val titleView: TextView
        get() = binding.pickerTitle

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        titleView.text = params.title
        subTitleView.text = params.subTitle
        subTitleView.visibility = (!params.subTitle.isNullOrEmpty()).toVisibility()

        defaultIndex = params.unavailablePosition

        val dataItems = params.dataItems
        val defaultSelection = params.defaultSelection
        val picker = binding.picker
        picker.adapter = ArrayAdapter(
            this.context,
            R.layout.md_simple_spinner_dropdown_item,
            dataItems.toTypedArray(),
        )
        // The listener is attached afterwards and selectedIndex is set to the same position, so
        // the spinner's first report of this selection is ignored rather than treated as a user
        // change.
        picker.setSelection(defaultSelection, true)
        selectedIndex = defaultSelection
        picker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long,
            ) {
                if (selectedIndex != i) {
                    selectedIndex = i

                    contentChangeListener?.invoke(getFormValue(), this@DropDownPickerView)
                    contentDebounceChangeListener?.invoke(getFormValue(), this@DropDownPickerView)

                    // When the unavailable position is picked and it should not be shown, the
                    // item's shown text is blanked.
                    if (!this@DropDownPickerView.params.showUnavailableSelection
                        && view is TextView && i == defaultIndex
                    ) {
                        view.text = ""
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }
}
