/*
 * Dialog for entering or editing a holiday name and date. It checks, on every edit, whether the
 * name fits alongside the other holiday names on that date. The length check goes through
 * `CALHolidayLengthHelper`, and any overflowing part of the name is highlighted in red. The date
 * field and both buttons hand their clicks to `AddHolidayClickListener` with codes 0, 1 and 2.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.databinding.CalDialogAddHolidayBinding
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan
import com.zalrolix.fpie.R

/**
 * When `holiday` is non-null, its name and date prefill the fields, and it is passed to
 * `getHolidayNames` with every lookup.
 */
class CALAddHolidayDialog(
    context: Context,
    val holidayData: CalendarHolidayData,
    val holiday: CalendarHolidayData.Holidays?,
    val startDate: CALStartDate,
    val index: Int
) : AppCompatDialog(context, 0) {

    lateinit var binding: CalDialogAddHolidayBinding
    @JvmField var listener: OnAddEventListener? = null
    /**
     * Set true only when validation finds nothing to highlight; set false on null text or on
     * overflow.
     */
    var inputValid = false
    /**
     * Names of the other holidays on the entered date, as returned by `getHolidayNames`.
     */
    var holidayText = ""

    interface OnAddEventListener {
        fun onHolidayAdded(holiday: CalendarHolidayData.Holidays)
    }

    private val eventsChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            validateHolidayText(s)
        }
    }

    private fun validateHolidayText(s: Editable?) {
        // An empty name only resets the background; `inputValid` and any existing spans stay as
        // they were.
        if (s != null && TextUtils.isEmpty(s)) {
            binding.edtEventName.setBackgroundResource(R.drawable.edt_valid_bg)
            return
        }
        if (s == null) {
            inputValid = false
            return
        }
        // The date field holds the displayed format, so it is converted to the stored format
        // first, which gives null if parsing fails.
        val eventDate = binding.edtEventDate.text.toString()
        val storedDate = toStoredDateFormat(eventDate)
        holidayText = holidayData.getHolidayNames(storedDate, false, holiday)
        // A null measurement returns early and leaves the background, spans and `inputValid`
        // unchanged.
        val param = CALHolidayLengthHelper.measureHolidays(holidayText, binding.edtEventName.text.toString()) ?: return
        val myForegroundColorSpan = CALMyForegroundSpan(Color.RED)
        // Start of the part of the name to highlight; -1 when nothing is highlighted
        val start = if (param.text.length > holidayText.length + s.length) -1 else {
            // Example: `holidayText` has 10 characters, the name has 5 and `param.text` has 13, so
            // `start` is 3 and characters 3 to 4 of the name are marked.
            if (param.text.length > holidayText.length)
                param.text.length - holidayText.length
            else 0
        }
        // Old highlights are cleared before either outcome, so a name that now fits ends with no
        // red spans.
        s.getSpans(0, s.length, CALMyForegroundSpan::class.java).forEach { s.removeSpan(it) }
        if (start < 0 || start >= s.length) {
            binding.edtEventName.setBackgroundResource(R.drawable.edt_valid_bg)
            inputValid = true
            return
        }
        inputValid = false
        // `INCLUSIVE_EXCLUSIVE` colors text typed at the start of the span but not at its end.
        s.setSpan(myForegroundColorSpan, start, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.edtEventName.setBackgroundResource(R.drawable.edt_invalid_bg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `binding` must exist before any watcher or validation runs, because
        // `validateHolidayText` reads it.
        binding = CalDialogAddHolidayBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts the stored date into display form; a parse failure is logged and leaves the
        // field empty.
        val displayDate = holiday?.let {
            try {
                val d = CalendarHolidayData.getSdfStored().parse(holiday.date)
                d?.let { CalendarHolidayData.getSdfDisplayed().format(d) }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                null
            }
        }
        binding.edtEventName.setText(holiday?.name ?: "")
        binding.edtEventDate.setText(displayDate ?: "")

        // The filter gets the calculator's font, or null when no calculator is set.
        val font = CALHolidayLengthHelper.calculator?.let { it.font }
        binding.edtEventName.filters = arrayOf(CALHolidayFilter().apply { this.font = font })
        binding.edtEventName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

        binding.edtEventName.addTextChangedListener(eventsChangeListener)
        binding.edtEventDate.setOnClickListener(AddHolidayClickListener(this, 0))
        binding.edtEventDate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // When the name is non-empty, the validation below recomputes `holidayText` from
                // the stored-format date and overwrites this value.
                holidayText = holidayData.getHolidayNames(s?.toString() ?: "", false, holiday)
                validateHolidayText(binding.edtEventName.text)
            }
        })
        binding.btnCancel.setOnClickListener(AddHolidayClickListener(this, 1))
        binding.btnAdd.setOnClickListener(AddHolidayClickListener(this, 2))

        // The prefilled name was set before the watcher was attached, so it is validated once
        // here.
        if (!TextUtils.isEmpty(binding.edtEventName.text ?: "")) validateHolidayText(binding.edtEventName.text)
    }

    companion object {

        /**
         * Returns null when parsing throws (the exception is logged) or when `parse` yields null.
         */
        fun toStoredDateFormat(s: String): String? {
            return try {
                val d = CalendarHolidayData.getSdfDisplayed().parse(s)
                return d?.let { CalendarHolidayData.getSdfStored().format(it) }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                null
            }
        }
    }


}
