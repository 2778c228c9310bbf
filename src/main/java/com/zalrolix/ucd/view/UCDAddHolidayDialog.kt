/*
 * Shows a full-width dialog for entering a holiday, with a title field prefilled from the given
 * holiday and a date button that shows the holiday's stored date in the display format. onCreate
 * inflates the binding, then initializeViews fills the fields and wires the watchers and click
 * listeners, and then the starting title state is applied. Text changes in either the title field
 * or the date button go to updateInputState, which sets the title background and raises hasInput.
 * The date, add and cancel buttons share one listener class and are told apart by an integer.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdDialogAddHolidayBinding
import com.zalrolix.ucd.model.UCDHoliday
import com.zalrolix.ucd.model.UCDTemplate

@StabilityInferred(parameters = 1)
class UCDAddHolidayDialog(
    context: Context,
    val events: List<UCDHoliday>?,
    val holiday: UCDHoliday?,
    val currentStartDate: CALStartDate,
    val template: UCDTemplate?,
    val position: Int
) : AppCompatDialog(context, DEFAULT_THEME) {
    companion object {
        const val DEFAULT_THEME = 0

        /**
         * Ceiling division of the text length by 30, with null or empty text giving 0. For
         * example, 61 characters leaves a remainder of 1, so the result is 2 + 1 = 3, while
         * exactly 30 characters gives 1.
         */
        fun countPages(text: String?): Int {
            if (text.isNullOrEmpty()) return 0
            return if (text.length % 30 > 0) text.length / 30 + 1 else text.length / 30
        }
    }

    interface OnAddEventListener {
        fun onEventAdded(holiday: UCDHoliday)
    }

    lateinit var binding: UcdDialogAddHolidayBinding

    var listener: OnAddEventListener? = null
    /**
     * Set to true once the title holds text; only a null Editable passed to updateInputState
     * clears it.
     */
    var hasInput = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UcdDialogAddHolidayBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initializeViews()
        // The title is set before the watcher is attached in initializeViews, so that setText does
        // not reach updateInputState; a prefilled title has to be applied by hand here.
        if (!TextUtils.isEmpty(binding.edtEventTitle.text ?: "")) {
            updateInputState(binding.edtEventTitle.text)
        }
    }

    private fun initializeViews() {
        val title = try {
            // The date is parsed with the stored format and reformatted with the displayed one;
            // any parse failure is logged and leaves the date button blank.
            val date = holiday?.holidayDate?.let { CalendarHolidayData.getSdfStored().parse(it) }
            date?.let { CalendarHolidayData.getSdfDisplayed().format(it) }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            null
        }
        binding.edtEventTitle.setText(holiday?.holiday ?: "")
        binding.btnDate.text = title ?: ""
        binding.edtEventTitle.inputType =
            android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        binding.edtEventTitle.addTextChangedListener(textWatcher)
        // The date, add and cancel buttons get the same listener type with 0, 1 and 2
        // respectively.
        binding.btnDate.setOnClickListener(HolidayDialogClickListener(this, 0))
        // A new date re-checks the state using the current title text, not the date button's own
        // text.
        binding.btnDate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateInputState(binding.edtEventTitle.text)
            }
        })
        binding.btnAdd.setOnClickListener(HolidayDialogClickListener(this, 1))
        binding.btnCancel.setOnClickListener(HolidayDialogClickListener(this, 2))
    }

    fun updateInputState(s: Editable?) {
        if (s != null) {
            if (!TextUtils.isEmpty(s)) {
                binding.edtEventTitle.setBackgroundResource(R.drawable.edt_valid_bg)
                hasInput = true
                return
            }
            // Empty text keeps the current input flag
            binding.edtEventTitle.setBackgroundResource(R.drawable.edt_valid_bg)
            return
        }
        hasInput = false
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            updateInputState(s)
        }
    }
}
