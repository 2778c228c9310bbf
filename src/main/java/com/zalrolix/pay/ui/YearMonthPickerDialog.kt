/*
 * Dialog fragment with a year wheel and a month wheel, through which SpinnerDatePicker picks an
 * expiration date. The caller sets spinner and an arguments bundle holding "year" and "month".
 * onCreateDialog clamps both values into the wheels' ranges, and each wheel's change listener
 * writes its new value back into that bundle. The Set button reads the bundle and calls
 * spinner.setExpirationDate; onStart and the show listener only recolor the title divider and
 * buttons. The current year and month are captured once, when the fragment is constructed.
 */
package com.zalrolix.pay.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import java.util.Calendar

class YearMonthPickerDialog : DialogFragment() {
    @JvmField internal var dialog: AlertDialog? = null
    internal var spinner: SpinnerDatePicker? = null

    internal val baseYear: Int
    internal val baseMonth: Int

    val monthNames: Array<String>
    val yearNames: Array<String>

    init {
        val calendar = Calendar.getInstance()
        baseYear = calendar.get(Calendar.YEAR)
        baseMonth = calendar.get(Calendar.MONTH)

        // Two-digit labels "01" to "12" for month values 1 to 12.
        monthNames = (1..12).map { String.format("%02d", it) }.toTypedArray()
        // Thirteen labels from baseYear to baseYear + 12, matching the year wheel's range one to
        // one, as displayedValues requires.
        yearNames = (0..12).map { "${baseYear + it}" }.toTypedArray()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater

        val dialogView = inflater.inflate(R.layout.pay_year_month_datepicker, null)

        val year = dialogView.findViewById<View>(R.id.year_datepicker) as NumberPicker
        ColorUtil.setDividerColor(year, activity)
        year.minValue = baseYear
        year.maxValue = baseYear + 12
        year.displayedValues = yearNames
        year.setOnValueChangedListener { _, _, newVal -> arguments?.putInt("year", newVal) }
        // With baseYear 2025 the wheel spans 2025..2037, so a saved 2040 opens on 2037 and a
        // missing year (0) on 2025; the clamped value goes back into the bundle so Set sees what
        // is shown.
        val correctedYear = getInitialYear().coerceIn(baseYear, baseYear + 12)
        year.value = correctedYear
        arguments?.putInt("year", correctedYear)

        val month = dialogView.findViewById<View>(R.id.month_datepicker) as NumberPicker
        ColorUtil.setDividerColor(month, activity)
        month.minValue = 1
        month.maxValue = 12
        month.displayedValues = monthNames
        month.setOnValueChangedListener { _, _, newVal -> arguments?.putInt("month", newVal) }
        // A missing month key reads as 0 and is raised to 1.
        val correctedMonth = (arguments?.getInt("month") ?: 1).coerceIn(1, 12)
        month.value = correctedMonth
        arguments?.putInt("month", correctedMonth)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(dialogView)
        builder.setCustomTitle(createTitleView())
        // Year and month both come from the bundle that the wheel listeners keep current; if
        // spinner was never set, Set does nothing.
        builder.setPositiveButton(R.string.TXT_SET) { _, _ ->
            spinner?.setExpirationDate(getInitialYear(), arguments?.getInt("month") ?: 1)
        }
        builder.setNegativeButton(R.string.TXT_CANCEL) { dialogInterface, _ -> dialogInterface.dismiss() }

        dialog = builder.create()
        val alertDialog = dialog!!
        // The buttons exist only once the dialog is shown, so their color is applied in the show
        // listener.
        alertDialog.setOnShowListener {
            val color = ContextCompat.getColor(requireActivity(), R.color.pay_spinner_focus)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
        }
        return alertDialog
    }

    override fun onStart() {
        super.onStart()
        try {
            // Looks up the platform's title divider by name; any failure is ignored and the dialog
            // keeps its default look.
            val dividerId = resources.getIdentifier("titleDivider", "id", "android")
            val dlgRef = getDialog()
            if (dlgRef !== null) {
                val divider = dlgRef.findViewById<View>(dividerId)
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.pay_spinner_focus))
                }
            }
        } catch (e: Exception) {
        }

    }

    fun createTitleView(): View {
        val inflater = requireActivity().layoutInflater
        val titleView = inflater.inflate(R.layout.pay_picker_cutomtitle, null)
        titleView.findViewById<TextView>(R.id.view_text_title)?.let {
            it.setText(R.string.TXT_EXPIRATION_DATE)
            it.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pay_spinner_focus))
        }
        return titleView
    }

    /**
     * Returns the bundle's "year", falling back to baseYear only when there are no arguments; a
     * missing key reads as 0.
     */
    internal fun getInitialYear(): Int {
        return getArguments()?.getInt("year") ?: baseYear
    }
}
