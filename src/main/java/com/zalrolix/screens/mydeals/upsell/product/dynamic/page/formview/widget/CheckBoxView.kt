/*
 * A form widget wrapping a checkbox with a title and an optional subtitle; its value is the
 * checked state as the string "true" or "false". Clicks go through a ClickDispatchListener with
 * code 15. It always reports valid and overrides setEnable with an empty body, so enabling never
 * changes its visibility or its show flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.mydeaslib.databinding.MdLayoutCheckBoxBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.toVisibility

class CheckBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE): BaseFormWidget(context, attrs, defStyleAttr) {
    private val binding: MdLayoutCheckBoxBinding = MdLayoutCheckBoxBinding.inflate(LayoutInflater.from(context), this, true)

    val checkBox: CheckBox get() = binding.cbCheckBox
    val subTitleView: TextView get() = binding.tfSubTitle
    val titleView: TextView get() = binding.tfTitle

    override fun isValid(): Boolean = true

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)

        formKey = params.formKey
        titleView.text = params.title
        subTitleView.text = params.subTitle

        subTitleView.visibility = params.subTitle.isNullOrEmpty().not().toVisibility()

        checkBox.setOnClickListener(
            ClickDispatchListener(this, 15))

        // toBoolean gives true only for a case-insensitive "true", so a null value, read as the
        // string "null", leaves the box unchecked.
        checkBox.isChecked = params.value.toString().toBoolean()
    }

    override fun getFormValue(): String = checkBox.isChecked.toString()

    override fun setEnable(enable: Boolean) {}

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
