/*
 * A form field with a title, an optional subtitle and an edit box, set up from the form
 * parameters. setViewParams fills the labels, may add a per-character regex filter watcher and a
 * length filter, and sets the starting value. It then adds a watcher that reports each edit to
 * contentChangeListener right away. The same listener is called again once typing has paused for
 * delayMillis. The field is valid when it is not required or its text is non-empty.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.mydeaslib.databinding.MdLayoutTextFieldBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.toVisibility
import java.util.regex.Pattern

class TextFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseFormWidget(context, attrs, defStyleAttr) {
    val binding: MdLayoutTextFieldBinding =
        MdLayoutTextFieldBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Quiet period in milliseconds before the delayed report fires.
     */
    val delayMillis: Long = 2000
    /**
     * Reads the text when it runs, so the delayed report carries the latest value, not the value
     * at the time it was posted.
     */
    private val delayRunnable = Runnable {
        contentChangeListener?.invoke(getFormValue(), this)
    }
    override fun isValid(): Boolean = !required || getFormValue().isNotEmpty()

    override fun setEnable(enable: Boolean) {
    }

    /**
     * Assigning the array replaces any filters already on the edit box with this single length
     * filter.
     */
    fun setMaxLength(maxLength: Int) {
        // 定义一个 InputFilter 来限制输入最大长度
        val inputFilter = InputFilter.LengthFilter(maxLength)

        // 将过滤器设置给 EditText
        binding.tfEditText.filters = listOfNotNull(inputFilter, null).toTypedArray()
    }

    fun setRegex(regex: Pattern) {
        val builder = StringBuilder()
        binding.tfEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Keeps only the characters that match on their own. For example, with pattern [0-9],
            // "a1b2" becomes "12". The lengths differ, so the box is set to "12" and the cursor
            // moves to the end. That setText runs this watcher again, but every character now
            // matches, so it stops there.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                builder.setLength(0)
                // 逐字符过滤，只保留匹配正则的字符
                for (i in p0.toString().indices) {
                    val subString = p0.toString().subSequence(i, i + 1)
                    // matches() must match the whole one-character string, so the pattern is
                    // applied per character, never to the full text.
                    if (regex.matcher(subString).matches()) {
                        builder.append(subString)
                    }
                }
                if (builder.length != p0.toString().length) {
                    binding.tfEditText.setText(builder.toString())
                    binding.tfEditText.setSelection(builder.length)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    fun getEditText(): EditText = binding.tfEditText

    fun getSubTitleView(): TextView = binding.tfSubTitle

    fun getTitleView(): TextView = binding.tfTitle

    /**
     * The regex watcher is added before the starting value is set, so that value is filtered. The
     * reporting watcher is added after it, so the starting value is not reported. Each call adds
     * new watchers.
     */
    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        getTitleView().text = params.title
        getSubTitleView().text = params.subTitle
        getSubTitleView().visibility = (!params.subTitle.isNullOrEmpty()).toVisibility()
        // If the pattern fails to compile, the error is logged and input stays unfiltered.
        if (!TextUtils.isEmpty(params.regexAndroid)) {
            params.regexAndroid?.let {
                try {
                    val pattern = Pattern.compile(it)
                    setRegex(pattern)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
        // A maxLength of 0 means no length filter is installed.
        if (params.maxLength != 0) {
            setMaxLength(params.maxLength)
        }
        binding.tfEditText.setText(params.value?.toString())
        binding.tfEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Removing the pending runnable and posting it again means a burst of edits gives one
            // delayed report, 2000 ms after the last one. handler is null while the view is
            // detached, and then the delayed report is skipped.
            override fun afterTextChanged(p0: Editable?) {
                contentChangeListener?.invoke(p0.toString(), this@TextFieldView)
                handler?.removeCallbacks(delayRunnable)
                handler?.postDelayed(delayRunnable, delayMillis)
            }
        })
    }

    override fun getFormValue(): String = binding.tfEditText.text.toString()

    class RegexFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            throw NullPointerException()
        }

    }
}
