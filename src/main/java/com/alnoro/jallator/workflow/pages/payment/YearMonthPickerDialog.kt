package com.alnoro.jallator.workflow.pages.payment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.alnoro.jallator.payment.SpinnerDatePicker
import com.zalrolix.fpie.R
import java.util.Calendar

/**
 * Card expiry picker that SpinnerDatePicker opens: a month wheel (1-12) and a year wheel (this year and
 * the next 12), starting at the "year" and "month" arguments. Set hands the choice to [spinnerDatePicker].
 */
class YearMonthPickerDialog : DialogFragment() {
    @JvmField
    var spinnerDatePicker: SpinnerDatePicker? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val baseYear = Calendar.getInstance().get(Calendar.YEAR)
        val view = requireActivity().layoutInflater.inflate(R.layout.pay_year_month_datepicker, null)
        val year = view.findViewById<View>(R.id.year_datepicker) as NumberPicker
        year.minValue = baseYear
        year.maxValue = baseYear + 12
        year.value = (arguments?.getInt("year") ?: baseYear).coerceIn(baseYear, baseYear + 12)
        val month = view.findViewById<View>(R.id.month_datepicker) as NumberPicker
        month.minValue = 1
        month.maxValue = 12
        month.displayedValues = (1..12).map { String.format("%02d", it) }.toTypedArray()
        month.value = (arguments?.getInt("month") ?: 1).coerceIn(1, 12)
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.TXT_EXPIRATION_DATE)
            .setView(view)
            .setPositiveButton(R.string.TXT_SET) { _, _ -> spinnerDatePicker?.onDateSelected(year.value, month.value) }
            .setNegativeButton(R.string.TXT_CANCEL) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
