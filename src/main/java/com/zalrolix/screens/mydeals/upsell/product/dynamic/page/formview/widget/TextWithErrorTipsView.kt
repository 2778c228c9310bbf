/*
 * A form field that cleans up its own input while the user types. On each change it drops
 * characters that fail the per-character regex and cuts the text to maxLength. It can also turn
 * the text to upper case. It shows an error tip with a red stroke, and writes the corrected text
 * back with its watcher detached. Each edit is reported to contentChangeListener right away, and
 * again after a 2000 ms pause via the content view's handler. Empty text counts as a null value,
 * and isValid checks for that.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdTextWithErrorTipsBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.createRoundStroke
import com.zalrolix.utils.resourceToColor
import java.util.regex.Pattern

class TextWithErrorTipsView(context: Context, attributeSet: AttributeSet?) :
    BaseFormWidget(context, attributeSet, 0) {
    val delayMillis: Long = 2000
    /**
     * Stroke colours for the normal and error states, resolved once when the view is built.
     */
    val normalColor: Int = R.color.btn_gray.resourceToColor()
    var warningColor: Int = R.color.invalid_caption_color.resourceToColor()

    /**
     * TextUtils.isEmpty treats the null returned for empty text as empty.
     */
    override fun isValid(): Boolean = (!required || !TextUtils.isEmpty(getFormValue() as String?))

    override fun getFormValue(): Any? = binding.tvContent.text.toString().takeIf { !it.isEmpty() }

    val binding =
        MdTextWithErrorTipsBinding.inflate(LayoutInflater.from(context), this, true)
    private val delayRunnable = Runnable {
        contentChangeListener?.invoke(getFormValue(), this)
    }

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        // Both drawables are built once per setViewParams and shared by the watcher below.
        val roundStrokeBlueDrawable = normalColor.createRoundStroke()
        val roundStrokeRedDrawable = warningColor.createRoundStroke()
        binding.tvContent.setBackgroundDrawable(roundStrokeBlueDrawable)
        formKey = params.formKey
        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                var tipString: CharSequence = ""
                var contentSetting = s!!
                if (params.regexAndroid.notNullOrEmpty()) {
                    // The pattern is compiled again on every text change.
                    val pattern = Pattern.compile(params.regexAndroid)
                    val builder = StringBuilder()
                    builder.setLength(0)
                    // 逐字符过滤，只保留匹配正则的字符
                    for (i in s.indices) {
                        val subString = s.subSequence(i, i + 1)
                        if (pattern.matcher(subString).matches()) {
                            builder.append(subString)
                        }
                    }
                    contentSetting = builder.toString()
                    // A tip appears only when filtering removed at least one character. For
                    // example, with pattern [A-Z], "AB1" filters to "AB". optString gives an empty
                    // string if "error_tips" is missing, and then no tip is shown.
                    if (!TextUtils.equals(contentSetting, binding.tvContent.text)) {
                        tipString = params.json.optString("error_tips")
                    }
                }
                // For example, with maxLength 5, "abcdefg" becomes "abcde". The length tip
                // replaces any regex tip.
                if (params.maxLength != 0) {
                    if (contentSetting.length > params.maxLength) {
                        tipString = "you can input max ${params.maxLength} characters"
                    }
                    if (contentSetting.length > params.maxLength)
                        contentSetting = contentSetting.subSequence(0, params.maxLength)
                }
                // Upper-casing comes after filtering and truncation, so the regex sees the typed
                // case. A change of case alone never sets a tip.
                if (params.json.optString("case_sensitivity") == "upper") {
                    contentSetting = contentSetting.toString().uppercase()
                }
                val content = binding.tvContent.text
                // An empty tip clears the message and puts back the normal stroke.
                binding.tvErrorTips.text = tipString
                if (!TextUtils.isEmpty(tipString)) {
                    binding.tvContent.setBackgroundDrawable(roundStrokeRedDrawable)
                } else {
                    binding.tvContent.setBackgroundDrawable(roundStrokeBlueDrawable)
                }
                // The write-back happens only when the text changed. The watcher is removed first
                // so its own setText does not run this code again, and the cursor moves to the
                // end.
                if (!TextUtils.equals(content, contentSetting)) {
                    binding.tvContent.removeTextChangedListener(this)
                    binding.tvContent.setText(contentSetting)
                    binding.tvContent.setSelection(contentSetting.length)
                    binding.tvContent.addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                contentChangeListener?.invoke(p0.toString(), this@TextWithErrorTipsView)
                // Posting on the content view's handler debounces the report. If the view is
                // detached, the handler is null and nothing is posted.
                binding.tvContent.handler?.removeCallbacks(delayRunnable)
                binding.tvContent.handler?.postDelayed(delayRunnable, delayMillis)
            }
        })

        binding.tvContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        binding.tvTitle.text = params.title

        // The value is set after the watcher is added, so a starting value is cleaned and
        // reported. Without one, the placeholder becomes the hint.
        if (params.value != null) {
            binding.tvContent.setText(params.value.toString())
        } else {
            binding.tvContent.hint = params.placeHolder
        }
    }
}
