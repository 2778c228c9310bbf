/*
 * Shows a month, day and year date picker whose choices are stored as indexes or values and shown
 * as text. Clicking a field goes through a click listener built with this view and a field number;
 * showPickerDialog offers a scrolling list and passes back the picked index. setViewParams loads
 * labels, the year range and any saved JSON value, then refreshes the text. validateDate clears
 * the day when the chosen combination is not a real date. getFormValue reads the year and day back
 * from the shown text and the month from its index.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.mydeaslib.databinding.MdLayoutDatePickerViewBinding
import com.zalrolix.mydeaslib.databinding.MdLayoutDatePickerViewEuBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.CustomNumberPicker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

class DatePickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Thirteen entries: index 0 is the "don't know" text inserted after the loop, so indexes 1
         * to 12 line up with calendar month numbers, which validateDate relies on when it builds
         * "month-day".
         */
        val monthNames = buildList {
            repeat(12) { month ->
                // Create a calendar instance for each month
                val calendar = Calendar.getInstance()
                calendar[Calendar.MONTH] = month

                // Format the month name
                val resIds = FPLib.getInstance().context.resources
                    .getStringArray(R.array.month_display_name)
                add(resIds[month.coerceAtLeast(0).coerceAtMost(11)])
            }
        }.toMutableList().apply {
            add(0, FPLib.getInstance().context.getString(R.string.TXT_DONT_KNOW))
        }.toTypedArray()

        /**
         * Non-lenient parsing makes parse throw for impossible dates such as 2-30 instead of
         * rolling them into the next month.
         */
        private val monthDayFormat = SimpleDateFormat("MM-dd", Locale.US).apply {
            isLenient = false // 严格模式：拒绝 MM=13, DD=32 等非法值
        }
        private val fullDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            isLenient = false // 严格模式：拒绝 MM=13, DD=32 等非法值
        }

        /**
         * 生成年份选项：从 [当前年份 - yearsBeforeNow] 到 [当前年份]
         * @param yearsBeforeNow 往前推的年数（例如 120 表示从当前年往前推 120 年）
         * @return 年份字符串数组
         */
        fun generateYearOptions(yearsBeforeNow: Int): Array<String> {
            // Builds ascending years, appends "don't know", then reverses; with the current year Y
            // and yearsBeforeNow 2 the result is ["don't know", Y, Y-1, Y-2], so it always holds
            // yearsBeforeNow + 2 entries with "don't know" first.
            return buildList {
                for (year in Calendar.getInstance()[Calendar.YEAR] - yearsBeforeNow..Calendar.getInstance()[Calendar.YEAR]) {
                    add(year.toString())
                }
            }.toMutableList().apply {
                add(FPLib.getInstance().context.getString(R.string.TXT_DONT_KNOW))
            }.reversed().toTypedArray()
        }
    }

    var years: Array<String> = generateYearOptions(120)

    private val monthView: TextView
    private val dayView: TextView
    private val yearView: TextView
    val titleView: TextView
    val subTitleView: TextView

    /**
     * Read from the shown text, so it reflects only what updateDisplayedValues last wrote.
     */
    private val currentDay: Int?
        get() = dayView.text.toString().toIntOrNull()
    private val currentMonth: Int?
        get() {
            // The month index itself, where 0 means "don't know", is what goes into the form
            // value.
            return monthIndex
        }
    /**
     * The "don't know" year text does not parse, so it yields null and an empty form value.
     */
    private val currentYear: Int?
        get() = yearView.text.toString().toIntOrNull()

    override fun isValid(): Boolean = true

    // 校验所选日期，非法时清空日
    fun validateDate() {
        // A year index pointing at "don't know" gives null below, so the check falls back to month
        // and day only.
        val yearText = yearIndex?.let { years[it] }
        val month = monthIndex
        val day = dayValue
        // 如果年份有效则启用年份校验
        val year = yearText?.toIntOrNull()

        // 检查是否可以进行完整日期校验
        if (month == null || day == null) return

        // February 29 without a known year is kept, since a leap year could still make it valid.
        if (month == 2 && day == 29 && year == null) return

        // 构建字符串
        val dateString = "$month-$day"
        val validated = try {
            if (year == null) {
                monthDayFormat.parse(dateString)
            } else {
                fullDateFormat.parse("$year-$dateString")
            }
            true
        } catch (e: ParseException) {
            LoggerUtil.logException("exception:", e)
            false
        }
        // Only the day is cleared; the shown text changes only once updateDisplayedValues runs.
        if (!validated) {
            dayValue = null
        }
    }

    @JvmField var yearIndex: Int? = null
    @JvmField var monthIndex: Int? = null
    @JvmField var dayValue: Int? = null

    init {
        // Both layouts expose the same five views, so everything after this block works the same
        // for either one.
        if (Localize.isUS() || Localize.isCA()) {
            val binding = MdLayoutDatePickerViewBinding.inflate(LayoutInflater.from(context), this, true)
            monthView = binding.tvMonth
            dayView = binding.tvDay
            yearView = binding.tvYear
            titleView = binding.pickerTitle
            subTitleView = binding.pickerSubTitle
        } else {
            val binding = MdLayoutDatePickerViewEuBinding.inflate(LayoutInflater.from(context), this, true)
            monthView = binding.tvMonth
            dayView = binding.tvDay
            yearView = binding.tvYear
            titleView = binding.pickerTitle
            subTitleView = binding.pickerSubTitle
        }

        monthView.setOnClickListener(DatePickerClickListener(this, 0))
        dayView.setOnClickListener(DatePickerClickListener(this, 1))
        yearView.setOnClickListener(DatePickerClickListener(this, 2))
    }

    /**
     * The callback runs only from the Done button; dismissing the dialog leaves the selection
     * unchanged.
     */
    fun showPickerDialog(
        title: String?, data: Array<String>, initialIndex: Int, callback: (Int) -> Unit
    ) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.md_layout_scroll_select_dialog, null, false)
        val numberPicker = view.findViewById<CustomNumberPicker>(R.id.number_picker)
        numberPicker.displayedValues = data
        numberPicker.maxValue = data.size - 1
        numberPicker.minValue = 0
        // An index beyond the list is pulled down to the last entry.
        numberPicker.value = initialIndex.coerceAtMost(data.size - 1)
        AlertDialog.Builder(context).setView(view).setTitle(title).setPositiveButton(
            resources.getString(R.string.TXT_DONE)
        ) { _, _ -> callback(numberPicker.value) }
            .create().show()
    }

    fun updateDisplayedValues() {
        // A null index or value shows as empty text rather than a placeholder.
        val yearText = yearIndex?.let { years[it] }.orEmpty()
        val monthText = monthIndex?.let { monthNames[it] }.orEmpty()
        val dayText = dayValue?.toString().orEmpty()

        yearView.text = yearText
        monthView.text = monthText
        dayView.text = dayText
    }

    /**
     * Left empty, so this widget ignores enable and disable requests.
     */
    override fun setEnable(enable: Boolean) {}

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        if (params.tips.isNullOrEmpty()) {
            titleView.text = params.title
        } else {
            // The clickable span covers the last three characters, the space, the info sign and
            // the trailing space, and opens a dialog holding the tips.
            val string = "${params.title} ⓘ "
            val spanString = SpannableString(string)
            spanString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val builder = AlertDialog.Builder(this@DatePickerView.context)
                    builder.setMessage(params.tips)
                    builder.setPositiveButton(context.getString(R.string.TXT_OK), null)
                    builder.create().show()
                }

                // Keeps the title colour and drops the underline so the info sign does not look
                // like a link.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = titleView.textColors.defaultColor
                    ds.isUnderlineText = false
                }
            }, spanString.length - 3, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleView.text = spanString
            // Without this movement method the ClickableSpan would not receive taps.
            titleView.movementMethod = LinkMovementMethod.getInstance()
        }
        subTitleView.text = params.subTitle
        subTitleView.visibility = (!params.subTitle.isNullOrEmpty()).toVisibility()

        // Zero keeps the default 120-year list; this must run before the saved year is looked up
        // so its index matches the list in use.
        if (params.yearsBeforeNow != 0) {
            years = generateYearOptions(params.yearsBeforeNow)
        }
        val value = params.value ?: return
        // A saved value that is not a JSONObject makes this cast throw.
        val json = value as JSONObject
        // Missing or negative day and month become null; the year is matched by its text, and a
        // year outside the list also becomes null.
        dayValue = json.optInt("day", -1).takeIf { it >= 0 }
        yearIndex = years.indexOf(json.optString("year")).takeIf { it >= 0 }
        monthIndex = json.optInt("month", -1).takeIf { it >= 0 }
        updateDisplayedValues()
    }

    override fun getFormValue(): Map<String, String> {
            return mapOf(
                "year" to (currentYear?.toString() ?: ""),
                "month" to (currentMonth?.toString() ?: ""),
                "day" to (currentDay?.toString() ?: ""),
            )
        }
}
