/*
 * Provides a labeled text field for a dynamic form that filters, truncates and optionally
 * uppercases input as it is typed, and shows a character-count tip. setViewParams does the wiring:
 * it builds the stroke backgrounds, sets the label and tip, then adds two watchers to contentEdit.
 * One watcher rewrites the text into its accepted form and updates the tip and warning look. The
 * other reports each change at once and again after a pause. The initial value is set only after
 * the watchers are attached, so it goes through the same filtering and notifications.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.ViewTextWithCountTipsBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.createRoundStroke
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.resourceToString
import java.util.Locale
import java.util.regex.Pattern

class TextWithTipsView
// 当View中没有明确的style时，就会将此style作为默认样式。0表示没有默认样式。
constructor(context: Context, attributeSet: AttributeSet?)
    : BaseFormWidget(context, attributeSet, 0) {

    // Inflated with attachToParent true, so the layout's views become children of this widget
    // during construction and exist before setViewParams runs.
    val binding: ViewTextWithCountTipsBinding =
        ViewTextWithCountTipsBinding.inflate(LayoutInflater.from(context), this@TextWithTipsView, true)

    private val delayMillis: Long = 2000L
    val normalColor = R.color.btn_gray.resourceToColor()
    // Read at each over-length edit but only when setViewParams builds warningDrawable, so a new
    // value changes the tip color right away and the border only on the next setViewParams call.
    var warningColor = R.color.invalid_caption_color.resourceToColor()
    // Reads the value when it runs rather than when it was scheduled, so the debounced listener
    // always gets the latest text.
    private val delayRunnable = Runnable {
        contentDebounceChangeListener?.invoke(getFormValue(), this@TextWithTipsView)
    }

    override fun isValid(): Boolean {
        // Whitespace-only text counts as blank, so a field holding only spaces is invalid.
        val text = getFormValue() as String?
        return !(text.isNullOrBlank())
    }

    override fun getFormValue(): Any {
        return binding.contentEdit.text.toString()
    }

    @SuppressLint("SetTextI18n")
    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        binding.countTips.apply {
            setTextColor(normalColor)
        }
        val normalDrawable = normalColor.createRoundStroke()
        val warningDrawable = warningColor.createRoundStroke()
        binding.contentEdit.apply {
            background = normalDrawable
            formKey = params.formKey
            binding.label.text = params.title
            // Before any typing the tip shows the full limit with the max-characters string; with
            // no positive limit the tip keeps its inflated text.
            if (params.maxLength > 0) {
                binding.countTips.text =
                    "${params.maxLength} ${R.string.TXT_CHARACTOERS_MAX.resourceToString()}"
            }
            // Each setViewParams call registers this watcher and the next one again, so calling it
            // twice on one widget runs every step twice per edit.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    var compatibleString: CharSequence = s
                    // 对于不兼容型字符过滤后返回
                    if (params.regexAndroid.notNullOrEmpty()) {
                        // Every character is tested alone against the whole pattern, so with [a-z]
                        // the input a1b becomes ab, and a pattern that only matches
                        // multi-character text drops every character.
                        val pattern = Pattern.compile(params.regexAndroid)
                        val inputMatch = StringBuilder().apply {
                            this.setLength(0)// Clean StringBuilder before use
                        }
                        s.toString().forEach {
                            // Match character one by one
                            if (pattern.matcher(it.toString()).matches()) {
                                inputMatch.append(it)
                            }
                        }
                        compatibleString = inputMatch.toString()// String after filter
                    }
                    val maxLength = params.maxLength
                    // Example with maxLength 10: typing an 11th character switches the tip and
                    // border to the warning look, reverts them after 1000 ms, and cuts the text
                    // back to 10. At exactly 10 neither color branch runs, so the current look
                    // stays.
                    if (maxLength != 0) {// 0 表示不限制长度
                        val length = compatibleString.length
                        if (length > maxLength) {
                            binding.countTips.setTextColor(warningColor)
                            binding.contentEdit.background = warningDrawable
                            postDelayed({
                                binding.countTips.setTextColor(
                                    normalColor
                                )
                                binding.contentEdit.background = normalDrawable
                            }, 1000)
                        }else if (compatibleString.length < params.maxLength){
                            binding.countTips.setTextColor(normalColor)
                            binding.contentEdit.background = normalDrawable
                        }
                        if (compatibleString.length > maxLength) {
                            // 原始赋值前，截断不可接受字符
                            compatibleString = compatibleString.subSequence(0, maxLength)
                        }
                    }
                    // Locale.ROOT keeps the uppercasing independent of the device language; this
                    // step runs after filtering and truncation.
                    if (params.json.optString("case_sensitivity") == "upper") {
                        compatibleString = compatibleString.toString().uppercase(Locale.ROOT)
                    }
                    val old = text
                    // The tip shows maxLength minus the current length, e.g. 10 - 3 gives 7 with
                    // the remaining string; empty text uses the max-characters string so it reads
                    // like the initial tip.
                    if (params.maxLength != 0){
                        if (compatibleString.isEmpty()){
                            binding.countTips.text =
                                "${params.maxLength -compatibleString.length} ${R.string.TXT_CHARACTOERS_MAX.resourceToString()}"
                        }else {
                            binding.countTips.text =
                                "${params.maxLength -compatibleString.length} ${R.string.TXT_CHARACTOERS_REMAINING.resourceToString()}"
                        }

                    }

                    // setText re-enters this method with the rewritten text. That text is already
                    // filtered, cut and cased, so the comparison finds no change and the recursion
                    // stops; without this check every edit would loop.
                    if (TextUtils.equals(old, compatibleString).not()) {
                        setText(compatibleString)
                        setSelection(compatibleString.length)// Reset cursor to the end
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Also runs for the rewritten text set by the first watcher, so
                // contentChangeListener can be called more than once per keystroke.
                override fun afterTextChanged(editable: Editable?) {
                    contentChangeListener?.invoke(editable.toString(), this@TextWithTipsView)
                    // Debounce: restart the delayed notification; handler is null while detached
                    handler?.let {
                        it.removeCallbacks(delayRunnable)
                        it.postDelayed(delayRunnable, delayMillis)
                    }
                }
            })
            // The initial value is set after both watchers exist, so it is filtered and fires both
            // listeners; with no value only the hint is shown.
            val v = params.value
            if (v != null) {
                setText(v.toString())
            } else {
                hint = params.placeHolder
            }
        }
    }
}
